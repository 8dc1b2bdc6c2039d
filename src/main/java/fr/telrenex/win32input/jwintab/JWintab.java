/*
 * Static bridge to a native WinTab wrapper that answers queries through WTInfo_* calls keyed by a
 * category and an index: category 1 holds interface-wide values, 2 holds status values, 100 plus
 * an index holds per-device values and 200 plus an index holds per-cursor values. Higher-level
 * helpers decode these raw answers into dimension bitmasks, PhysicalRange objects and version
 * pairs, using TabletDevice to translate between packet bits and dimension bits. A TabletDevice
 * array is built lazily on first request and then shared. The WT* context and packet calls take a
 * context handle, as PacketQueue does.
 */
package fr.telrenex.win32input.jwintab;

import fr.telrenex.utils.Loader;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

/**<code>JWintab</code> provides acces to the WinTab functions from JAVA.
 **Method names and categories and values are consistent with the API.
 */

public class JWintab
{
    /**
     * Single-bit flags for packet fields, combinable with | into a packet-data mask.
     */
    static final int PK_CONTEXT          = 0x00000001;
    static final int PK_STATUS           = 0x00000002;
    static final int PK_TIME             = 0x00000004;
    static final int PK_CHANGED          = 0x00000008;
    static final int PK_SERIAL_NUMBER    = 0x00000010;
    static final int PK_CURSOR           = 0x00000020;
    static final int PK_BUTTONS          = 0x00000040;
    static final int PK_X                = 0x00000080;
    static final int PK_Y                = 0x00000100;
    static final int PK_Z                = 0x00000200;
    static final int PK_NORMAL_PRESSURE  = 0x00000400;
    static final int PK_TANGENT_PRESSURE = 0x00000800;
    static final int PK_ORIENTATION      = 0x00001000;
    
    /**
     * False when the wrapper could not be loaded; the native methods below then throw
     * UnsatisfiedLinkError if called.
     */
    static boolean libraryOK = Loader.tryToLoadLibrary("wintabwrapper.dll");

    
    /**
     * Null until getDevice or getDevices first runs createDevices; after that the same array is
     * returned each time.
     */
    static TabletDevice[] devices;
    
    private JWintab() {};             
    
// axis, physical range and conversion

    static PhysicalRange convertAxis(int[] data, boolean absolute)
    {
      // data:  int min, int max, int units, int resolution (fixed-point)
      // resolution is in fixed point, so:
      int high = data[3] / (1<<16);
      // data[3] is 16.16 fixed point: for example, 688128 gives high 10 and low 32768, so the
      // resolution is 10 + 0.5 = 10.5.
      int low = data[3] - (high * (1<<16));
      float resolution = high + (low/65536f);
      PhysicalRange result = new PhysicalRange(data[0],
                                               data[1],
                                               data[2],
                                               resolution,
                                               absolute);
      return result;
    }

  // builds the devices cache used by getDevice and getDevices
    static TabletDevice[] createDevices()
    {
        int deviceCount = JWintab.getDeviceCount();
        // A negative count from the native side is clamped so that the array is empty instead of
        // the allocation throwing.
        if (deviceCount < 0) deviceCount = 0;
        TabletDevice[] result = new TabletDevice[deviceCount];
        for (int i = 0; i < deviceCount; i++)
        {
            result[i] = new TabletDevice(i);
        }
        return result;
    }

    static native int   FindWindow(String w);

// device information

    static int getAvailablePacketData(int device)
    {
        // Packet-bit mask that isSensing combines with getOptionalPacketData before deciding
        // whether a dimension exists.
        return WTInfo_int(100 + device, 6);
    }

    static int getButtonCount(int device)
    {
        return WTInfo_byte(200 + device, 4);
    }

    /**Returns the <CODE>WinTab</CODE> button ID for the specified button.
    */
    
    static int getButtonID(int device, int button)
    {
        return WTInfo_byte32(200 + device, 7, button);
    }
    
    /**Returns the button label for the specified button.
    */
    
    static String getButtonName(int device, int button)
    {
        return WTInfo_multiString(200 + device, 6, button);
    }

    public static int getContextCount()
    {
      return WTInfo_int(1, 6);
    }

    public static int getContextOptions()
    {
        return WTInfo_int(1, 7);
    }
    
    static int getCursorDimensions(int device)
    { 
        int packetId = WTInfo_int(200 + device, 3);
        // A native answer of -1 is mapped to an empty dimension mask instead of being decoded.
        if (packetId == -1) return 0;
        return TabletDevice.packetIDToDimension(packetId);
    }

    static String getCursorName(int device)
    {
        return WTInfo_String(200 + device, 1);
    }

    public static int getCursorTypeCount()
    {
        return WTInfo_int(1, 5);
    }
    
    static int getCursorTypeCount(int device)
    {
        return WTInfo_int(100 + device, 3);
    }
    
    static LOGCONTEXT getDefaultContext()
    {
        return new LOGCONTEXT();
    }
    
    static TabletDevice getDevice(int index)
    {
        if (devices == null) devices = createDevices();
        // Indexes outside 0..count-1 throw ArrayIndexOutOfBoundsException.
        return devices[index];
    }

    public static int getDeviceCount()
    {
        return WTInfo_int(1, 4);
    }
    
    static String getDeviceName(int index) 
    {
        String name = new String();
        // An empty string is returned when the name field is not supported.
        if (isWTInfoSupported(100 + index, 1))
            name = WTInfo_String(100 + index, 1);
        return name;
    }
    
    /**Returns the list of all the devices attached to the system.
    */
    
    public static TabletDevice[] getDevices()
    {
        if (devices == null) devices = createDevices();
        return devices;
    }
    
    static int getDimensions(int device)
    {
        // one bit per sensed dimension
        int result = 0;
        // Each of the eight bits from 1 to 128 is tested separately with isSensing, so a device
        // sensing only dimensions 1 and 2 yields 3.
        if (isSensing(device, 1))     result |= 1;
        if (isSensing(device, 2))     result |= 2;
        if (isSensing(device, 4))     result |= 4;
        if (isSensing(device, 8))     result |= 8;
        if (isSensing(device, 16))    result |= 16;
        if (isSensing(device, 32))    result |= 32;
        if (isSensing(device, 64))    result |= 64;
        if (isSensing(device, 128))   result |= 128;
        return result;
    }
    
    static int getFirstCursorType(int device)
    {
        return WTInfo_int(100 + device, 4);
    }

    // Wintab info helpers, version

    public static int[] getImplementationVersion()
    {
        int[] result = new int[2];
        short data = WTInfo_short(1, 3);
        // Major version is in the high byte and minor in the low byte: for example, 260 gives
        // 260/256 = 1 and 260 - 256 = 4.
        result[0] = data / 256;
        result[1] = data - result[0]*256;
        return result;
    }

    static int getMaxReportRate(int device)
    {
        return WTInfo_int(100 + device, 5);
    }
    
    public static int getOpenContextCount() 
    {
      // how many contexts are open currently
        return WTInfo_int(2, 1);
    }
    
    public static int getOpenSysContextCount() 
    {
        return WTInfo_int(2, 2);
    }

    static int getOptionalPacketData(int device)
    {
        return WTInfo_int(100 + device, 8);
    }
    
    static PhysicalRange getPhysicalRange(int device, int dimension)
    {
        // Returns null when the dimension is not sensed or is not one of the eight single bits.
        if (!isSensing(device, dimension)) return null;
        int[] data;
        // Bits 1 to 16 map one by one to axis indices 12 to 16; bits 32, 64 and 128 share index 17
        // and pick sub-axis 0, 1 or 2.
        switch (dimension)
        {
            case 1: 
                data = WTInfo_Axis(100 + device, 12);
                break;
            case 2:
                data = WTInfo_Axis(100 + device, 13);
                break;
            case 4:
                data = WTInfo_Axis(100 + device, 14);
                break;
            case 8:
                data = WTInfo_Axis(100 + device, 15);
                break;
            case 16:
                data = WTInfo_Axis(100 + device, 16);
                break;
            case 32: 
                data = WTInfo_Axis3(100 + device, 17, 0);
                break;
            case 64:
                data = WTInfo_Axis3(100 + device, 17, 1);
                break;
            case 128:
                data = WTInfo_Axis3(100 + device, 17, 2);
                break;
            default:
                return null;
        }
        // The axis counts as absolute unless its packet bit appears in the relative packet-data
        // mask.
        boolean absolute = (getRelativePacketData(device)&TabletDevice.dimensionToPacketID(dimension)) ==0;
        return convertAxis(data, absolute);
    }

    static byte getPressureButton(int device)
    {
        return WTInfo_byte(200 + device, 9);
    }
    
    static int getRelativePacketData(int device)
    {
        return WTInfo_int(100 + device, 7);
    }

    /**Returns the geometric area of the specified screen in pixels as a Domain with x and y dimensions.
    */
    
    public static Domain getScreenDomain(int screen)
    {
        java.awt.GraphicsEnvironment e = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice d = e.getScreenDevices()[screen];
        GraphicsConfiguration c = d.getDefaultConfiguration();
        java.awt.Rectangle r = c.getBounds();
        // Bounds become inclusive edges: a 1920 by 1080 screen at the origin gives x 0..1919 and y
        // 0..1079. An out-of-range screen index throws ArrayIndexOutOfBoundsException.
        return new Domain(r.x, r.y, r.x + r.width - 1, r.y + r.height - 1);
    }
    

    public static int[] getSpecificationVersion()
    {
        int[] result = new int[2];
        // Uses the same byte split as getImplementationVersion, read from index 2 instead of 3.
        short data = WTInfo_short(1, 2);
        result[0] = data / 256;
        result[1] = data - result[0]*256;
        return result;
    }

    static int getSysButtonID(int device, int button)
    {
        return WTInfo_byte32(200 + device, 8, button);
    }
    
    static byte getTPressureButton(int device)
    {
        return WTInfo_byte(200 + device, 12);
    }

    public static String getWintabName()
    {
        String name = new String();
        if (isWTInfoSupported(1, 1))
            name = WTInfo_String(1, 1);
        return name;
    }

  // whether the cursor is active
    static boolean isActive(int device)
    {
        return WTInfo_boolean(200 + device, 2);
    }
    
  // builtin monitor
    static boolean isDisplayIntegrated(int device)
    {
        // The value at index 2 is read as bit flags; this method tests 0x01, and the neighbouring
        // methods test 0x02, 0x04 and 0x08.
        return (WTInfo_int(100 + device, 2) & 0x01)!=0;
    }
    
  // array helper
    static boolean isEmpty(int[] data)
    {
        // Only min and max (the first two entries) are checked, so an axis with range 0..0 counts
        // as empty whatever its units.
        return data[0]==0 && data[1]==0;
    }
    
    public static boolean isLibraryPresent()
    {
        return libraryOK;
    }

    static boolean isReportingProximity(int device)
    {
        return (WTInfo_int(100 + device, 2) & 0x04)!=0;
    }

    static boolean isSensing(int device, int dimension)
    {
        // A dimension absent from both the available and the optional packet masks is rejected
        // before any support query.
        if ((TabletDevice.packetIDToDimension(getAvailablePacketData(device)) & dimension) == 0 && 
            (TabletDevice.packetIDToDimension(getOptionalPacketData(device)) & dimension) == 0) return false;
        boolean result = false;
        switch (dimension)
        {
            case 1: 
                result = isWTInfoSupported(100 + device, 12);
                break;
            case 2:
                result = isWTInfoSupported(100 + device, 13);
                break;
            case 4:
                result = isWTInfoSupported(100 + device, 14);
                break;
            case 8:
                result = isWTInfoSupported(100 + device, 15);
                break;
            case 16:
                result = isWTInfoSupported(100 + device, 16);
                break;
            case 32:
                result = isWTInfoSupported(100 + device, 17);
                // The three sub-axes share index 17, so support alone is not enough; a zero min
                // and max marks that sub-axis as missing.
                if (result && isEmpty(WTInfo_Axis3(100 + device, 17, 0))) 
                    result = false;
                break;
            case 64:
                result = isWTInfoSupported(100 + device, 17);
                if (result && isEmpty(WTInfo_Axis3(100 + device, 17, 1))) 
                    result = false;
                break;
            case 128: 
                result = isWTInfoSupported(100 + device, 17);
                if (result && isEmpty(WTInfo_Axis3(100 + device, 17, 2))) 
                    result = false;
                break;
        }
        // A dimension that is not one of the eight bits falls through the switch and stays false.
        return result;
    }

    static boolean isSupportingCursorIDs(int device)
    {
        return ((WTInfo_int(100 + device, 2) & 0x08)!=0);
    }

    public static boolean isSysPointingAvailable() 
    {
        return WTInfo_boolean(2, 6);
    }

    static boolean isTouchOnly(int deviceIndex)
    {
        return (WTInfo_int(100 + deviceIndex, 2) & 0x02)!=0;
    }


    /**
     * Native entry points implemented by the wrapper library; WTInfo_* and isWTInfoSupported take
     * the same category and index pairs used by the helpers above.
     */
    static native boolean   isWTInfoSupported(int category, int index);
    
    static native boolean   WTClose(int hctx);
    static native boolean   WTEnable(int hctx, boolean enable);
    static native int[]     WTGet(int hctx);
    static native int[]     WTGetLastPacket(int hctx, int maskOrdinal, int maskFull);
    static native String    WTGetName(int hctx);
    static native int[]     WTInfo_Axis(int category, int index);
    static native int[]     WTInfo_Axis3(int category, int index, int subIndex);
    static native boolean   WTInfo_boolean(int category, int index);
    static native byte      WTInfo_byte(int category, int index);
    static native byte      WTInfo_byte32(int category, int index, int subIndex);
    static native int       WTInfo_int(int category, int index);
    static native String    WTInfo_multiString(int category, int index, int buttonIndex);
    static native short     WTInfo_short(int category, int index);
    static native String    WTInfo_String(int category, int index);
    static native int       WTOpen(int window, String contextName, int[] ctxTemplate, boolean enable);
    static native boolean   WTOverlap(int hctx, boolean toTop);
    static native int[]     WTPacketsGet(int hctx, int maxPkts, int maskOrdinal, int maskFull);
    static native int       WTQueueSizeGet(int hctx);
    static native boolean   WTQueueSizeSet(int hctx, int nPkts);
    static native boolean   WTSet(int hctx, String contextName, int[] ctx);
}
