package fr.telrenex.win32input.jwintab;

/**Represents the physical extent of a tablet cursor range, such as X and Y.
 **<P>
 **A physical range is obtained from a device cursor.
 **<P>
 **When the reported resolution is invalid, no unit is set.
 **<P>
 **@see TabletDevice 
 **/

public class PhysicalRange extends Range
{
    public final static int UNIT_NONE        = 0;
    public final static int UNIT_INCHES      = 1;
    public final static int UNIT_CENTIMETERS = 2;
    public final static int UNIT_CIRCLE      = 3;

    public int unit;
    public float resolution;
    public boolean absolute;
    
    PhysicalRange(int min, int max, int units, float resolution, boolean absolute)
    {
        super(min, max);
        // After construction, unit is UNIT_NONE exactly when resolution is 0: a zero resolution
        // drops the unit, and no unit zeroes the resolution.
        if (resolution == 0) this.unit = UNIT_NONE; else this.unit = units;
        if (units == UNIT_NONE) this.resolution = 0; else this.resolution = resolution;
        this.absolute = absolute;
    }
    
    public float getPhysicalExtent()
    {
        // This check stops the division below from using the zero resolution of unitless ranges;
        // setUnit and setResolution don't keep that pairing.
        if (unit == UNIT_NONE) return 0;
        // For example, an extent of 5080 at 1000 lines per inch gives 5.08 inches.
        return getExtent() / getResolution();
    }
    
    public float getResolution()
    {
        return resolution;
    }
    
    public int getUnit()
    {
        return unit;
    }
    
    public boolean isAbsolute()
    {
        return absolute;
    }
    
    public void setAbsolute(boolean absolute)
    {
            this.absolute = absolute;
    }
    
    public void setResolution(float resolution)
    {
      // total lines / unit of length (inche or cm)
    
            this.resolution = resolution;
    }
    
    public void setUnit(int unit)
    {   
        this.unit = unit;
    }
    
    public static String unitToString(int unit)
    {
        switch (unit)
        {
            case UNIT_NONE:        return "(no unit)";
            case UNIT_INCHES:      return "inches";
            case UNIT_CENTIMETERS: return "centimeters";
            case UNIT_CIRCLE:      return "full revolution";
            // Unknown unit codes give an empty string.
            default:                return "";
        }
    }
}
