/*
 * Exposes a polled joystick as boolean button outputs and double axis outputs. The constructor
 * creates one button output per button the joystick reports, and axis outputs only for axes whose
 * capability it reports; missing axes get null entries so that array indices still match axis
 * numbers. init and update each poll the joystick, test one bit of the button mask per button, and
 * pass each present axis through the dead-zone filter. The two methods differ only in the extra
 * argument they give the setters.
 */
package fr.telrenex.reactiveinput.devices;

import com.zendalix.input.Joystick;

import fr.telrenex.reactiveinput.AbstractDevice;
import fr.telrenex.reactiveinput.Device;
import fr.telrenex.reactiveinput.DeviceUtilities;
import fr.telrenex.reactiveinput.Out;

/**
 * An interface to "gaming" devices such as joysticks.
 * All axis values are between -1 and 1, 0 being the rest zone. Those
 * values are approximative, even if your device is properly
 * calibrated.
 */
public class DGaming extends AbstractDevice {
    public Out[] buttons;
    public Out[] axes;

    private Joystick j = null;
    private int nbuttons = 0;
    private int buttonValues;
    /**
     * Filled once in the constructor. init and update read it by index after each poll without
     * fetching it again.
     */
    private float[] axisValues;

    /**
     * Half-width of the rest zone: axis readings strictly between -deadZone and deadZone are
     * reported as 0.
     */
    double deadZone = 0.05;
    double val;

    private static final int MAX_BUTTONS = 32;
    private static final int MAX_AXIS    = 6;
    /**
     * The mask for button i is 1 << i; the last entry, Integer.MIN_VALUE, is bit 31, so 32 buttons
     * fit in one int.
     */
    private static final int[] BUTTONS_ID = { 1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096, 8192, 16384, 32768,
                                              65536, 131072, 262144, 524288, 1048576, 2097152, 4194304, 8388608, 16777216, 33554432, 67108864, 134217728, 268435456, 536870912, 1073741824, Integer.MIN_VALUE };
    private static final String[] AXIS_NAMES =   { "x", "y", "z", "r", "u", "v", "pov" };
    // Capability flags checked for each axis, -1 meaning the axis is always present
    private static final int[] AXIS_PRESENT = {-1, -1, 1, 2, 4, 8, 16 };


    public DGaming(String name, Joystick j) {
        super(name);
        this.j = j;
        addButtonSlots();
        addAxisSlots();
        axisValues = j.getAxisValues();
        setInfo("A 'gaming' device, such as a joystick or a space mouse.",
                "All axis values are between -1 and 1, 0 being the rest zone. Those values are approximative, even if your device has been calibrated. Use deadZone property to force rest zones to 0.");
    }

  @Override
  public boolean hasExternalInput(){ return true;}

    @Override
    public Device copy(){
        // The copy builds its own button and axis outputs through the constructor; only deadZone
        // and the prototype are carried over.
        DGaming copy = new DGaming(getName(),j);
        copy.deadZone = deadZone;
        DeviceUtilities.setPrototype(copy,DeviceUtilities.getPrototype(this));
        // The copy shares the same Joystick instance.
        return copy;
    }

    private void addButtonSlots() {
        nbuttons = j.getNumButtons();
        buttons = new Out[nbuttons];
        for(int i=0;i<nbuttons;i++){
            buttons[i]=addOut("but.b"+String.valueOf(i+1),Out.TBOOLEAN);
        }
    }

    private void addAxisSlots() {
        axes = new Out[MAX_AXIS];
        for(int i=0;i<MAX_AXIS;i++){
            // x and y (flag -1) are always added; any other axis is added only when getCapability
            // accepts its flag, otherwise its entry stays null and init and update skip it.
            if ((AXIS_PRESENT[i] != -1) && ! j.getCapability(AXIS_PRESENT[i])) {
                axes[i] = null;
            } else {
                axes[i] = addOut("axis."+AXIS_NAMES[i],Out.TDOUBLE);
            }
        }
    }
    
    @Override
    public void init() {
        j.poll();
        buttonValues = j.getButtonValues();
        for(int i=0;i<nbuttons;i++){
            buttons[i].setBooleanValue((buttonValues & BUTTONS_ID[i]) != 0);
        }
        for(int i=0;i<MAX_AXIS;i++){
            if (axes[i] != null) {
                axes[i].setDoubleValue(removeDeadZone(axisValues[i]));
            }
        }
    }
    
    @Override
    public void update() {
        j.poll();
        buttonValues = j.getButtonValues();
        for(int i=0;i<nbuttons;i++){
            // Unlike in init, the setters here get a second argument: false for buttons and, for
            // axes, true only when the filtered value is nonzero.
            buttons[i].setBooleanValue((buttonValues & BUTTONS_ID[i]) != 0, false);
        }
        for(int i=0;i<MAX_AXIS;i++){
            if (axes[i] != null) {
                this.val = removeDeadZone(axisValues[i]);
                axes[i].setDoubleValue(val,val!=0.0);
            }
        }
    }

    private double removeDeadZone(float axisValue) {
        // Example with deadZone 0.05: 0.03 gives 0, -0.07 gives -0.07, and exactly 0.05 passes
        // unchanged because both bounds are inclusive.
        return (axisValue <= -deadZone || deadZone <= axisValue) ? axisValue : 0;
    }

    public double getDeadZone() {return deadZone;}

    public void setDeadZone(double deadZone) {this.deadZone = deadZone;}

}
