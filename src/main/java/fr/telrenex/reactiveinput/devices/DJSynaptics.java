/*
 * Exposes a Synaptics touchpad, read through jsynaptics, as a device with position, delta,
 * pressure and button slots, plus a width slot when the pad supports it. The constructor reads the
 * pad's capabilities and ranges, creates optional slots only for supported features and builds a
 * DeviceWatcher. open acquires the pad, computes the origin offsets and the scale factors for
 * coordinates and pressure, and starts the watcher thread. That thread stores each packet it
 * receives in an AtomicReference. update, which init also calls, converts the latest packet into
 * slot values. close stops the watcher and releases the pad.
 */
package fr.telrenex.reactiveinput.devices;

import fr.telrenex.reactiveinput.AbstractDevice;
import fr.telrenex.reactiveinput.DeviceUtilities;
import fr.telrenex.reactiveinput.OpenContext;
import fr.telrenex.reactiveinput.Out;
import fr.telrenex.reactiveinput.Processor;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.util.EnumSet;
import java.util.concurrent.atomic.AtomicReference;

import net.kano.jsynaptics.Area;
import net.kano.jsynaptics.ButtonState;
import net.kano.jsynaptics.Device;
import net.kano.jsynaptics.FingerState;
import net.kano.jsynaptics.Packet;
import net.kano.jsynaptics.Position;

/** 
 * A Device for (Windows) Synaptics Touchpad devices.
 */
public class DJSynaptics extends AbstractDevice {

    /*///////////////////////
     * General Information *
     *///////////////////////
    
    protected DeviceWatcher watcher;

    //JSYNAPTICS DEVICE PARAMETERS
    protected Device device;
    
    /**
     * Capability flags read once at construction; they decide which optional slots exist, and
     * update checks them before writing those slots.
     */
    protected boolean multifinger;
    protected boolean fingerwidth;
    protected boolean middlebutton;
    protected boolean updownbuttons;
    protected long xRes;
    protected long yRes;
    protected long maxPress;
    protected long touchThreshold;
    /**
     * Pad coordinate bounds that open uses to derive the origin offsets and the scale factors.
     */
    protected Area totalRange;
    protected Area rimArea;
    protected Area borderArea;
    protected Area wideBorderArea;

    /**
     * When true, open scales pad units to the bounds of the default screen.
     */
    protected boolean screenCoordinates;
    protected boolean normalizePressure;

    protected double sWidth;
    protected double sHeight;
    /**
     * Factors from pad units to output units; open sets both to 1 when screen scaling is off.
     */
    protected double xRatio;
    protected double yRatio;
    /**
     * Multiplier applied to raw pressure; it is 1 unless pressure normalization is on.
     */
    protected double pRatio;

    /**
     * The smaller x and y bounds of the pad, subtracted so coordinates start at zero.
     */
    protected long xGap;
    protected long yGap;

  
    /*///////////////
     * Slots, Slots, Slots *
     *///////////////
    
    //MANDATORY
    Out x = addOut("p.x", Out.TINTEGER);
    Out y = addOut("p.y", Out.TINTEGER);
    /**
     * Deltas come directly from the packet and are not scaled.
     */
    Out dx = addOut("p.dx", Out.TINTEGER);
    Out dy = addOut("p.dy", Out.TINTEGER);

    /**
     * Left and right are always created; middle, up, down and width exist only when the pad
     * reports them.
     */
    Out left;
    Out middle;
    Out right;

    Out pressure;
    Out width;

    Out up;
    Out down;



    /*///////////////////////
    * Accessors & Settings *
    ///////////////////////*/
    public boolean getScreenCoordinates() {
	return screenCoordinates;
    }

    public void setScreenCoordinates(boolean b) {
	screenCoordinates = b;
    }

    public boolean getNormalizePressure() {
	return normalizePressure;
    }

    public void setNormalizePressure(boolean b) {
	normalizePressure = b;
    }



    /*//////////////
     * CONSTRUCTOR*
     *///////////////
        
    public DJSynaptics(String name, Device device) {
	super(name);
	this.device = device;
	addSlots(this.device);
	setInfo("A Synaptics TouchPad Device", "Synpatics Touchpad devices (only under Windows)");
	// Built here but started only by open, after the pad has been acquired.
	watcher = new DeviceWatcher(this.device);
    }

    private void addSlots(Device device) {
	//BOOLEAN VALUES
	multifinger = this.device.canDetectMultiFingers();
	fingerwidth = this.device.canRecognizeFingerWidth();
	middlebutton = this.device.hasMiddleButton();
	updownbuttons = this.device.hasUpDownButtons();
	//INT VALUES
	xRes = this.device.getXResolution();
	yRes = this.device.getYResolution();
	maxPress = this.device.getMaxZ();
	touchThreshold = this.device.getTouchThresholdZ();
	//RECTANGLE VALUES
	totalRange = this.device.getTotalRange();
	rimArea = this.device.getRimArea();
	borderArea = this.device.getBorderArea();
	wideBorderArea = this.device.getWideBorderArea();

	//SLOTS
	left = addOut("b.left", Out.TBOOLEAN);
	if (middlebutton)
	    middle = addOut("b.middle", Out.TBOOLEAN);
	right = addOut("b.right", Out.TBOOLEAN);

	if (updownbuttons) {
	    up = addOut("b.up", Out.TBOOLEAN);
	    down = addOut("b.down", Out.TBOOLEAN);
	}

	pressure = addOut("finger.pressure", Out.TDOUBLE);
	if (fingerwidth)
	    width = addOut("finger.width", Out.TINTEGER);
    }


    /*/////////////////////
     *  MAIN PROPERTIES  *
     */////////////////////

    @Override
    public boolean hasExternalInput() {
	return true;
    }

    @Override
    public fr.telrenex.reactiveinput.Device copy() {
	DJSynaptics copy = new DJSynaptics(getName(), device);
	copy.setInfo(getInfo());
	DeviceUtilities.setPrototype(copy,
				     DeviceUtilities.getPrototype(this));
	return copy;
    }

    /*///////////////////////
     *  OPEN CLOSE & CO.   *
     *///////////////////////

    @Override
    public Processor open(OpenContext context) {
	Processor proc = super.open(context);
	if (proc == null) return null;

	// When the pad cannot be acquired, open returns null and the watcher is not started.
	if (!device.isAcquired()) {
	  if (!device.acquire()) return null;
	}
	// Example: x bounds of 1500 and 5500 give xGap = 1500, so a raw x of 1500 becomes 0.
	xGap = Math.min(totalRange.x1, totalRange.x2);
	yGap = Math.min(totalRange.y1, totalRange.y2);

	if (screenCoordinates) {
	    GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
	    Rectangle screenRectangle = gd.getDefaultConfiguration().getBounds();
	    sWidth = screenRectangle.width - screenRectangle.x;
	    sHeight = screenRectangle.height - screenRectangle.y;
	    // Example: with a 1920-pixel screen and a range width of 4000, xRatio is 0.48, so raw x
	    // 3500 maps to (3500 - 1500) * 0.48 = 960.
	    xRatio = sWidth / totalRange.getWidth();
	    yRatio = sHeight / totalRange.getHeight();
	} else {
	    xRatio = 1;
	    yRatio = 1;
	    // y is still measured from the bottom, in pad units.
	    sHeight = totalRange.getHeight();
	}

	if (normalizePressure) {
	    // maxPress / 2 is long division, so for a maxPress of 255 the divisor is 127 and a
	    // pressure of 127 maps to 1.0.
	    pRatio = 1.0 / (maxPress / 2);
	} else {
	    pRatio = 1;
	}
	
	// Guards against starting a second reader thread when the device is opened again.
	if (!watcher.isRunning()) {
	    watcher.start();
	}
	
	return proc;
    }

    @Override
    public void close() {
	// stop only sets flags; the thread leaves its loop after its current timed wait returns.
	watcher.stop();
	device.unacquire();
    }


    /* Device Stuff *
     ***************/


    @Override
    public void init() {
	// Reads the latest packet right away, so the slots take pad values as soon as the device
	// starts.
	update();
    }

    @Override
    public void update() {
	// getLastPacket does not clear the reference, so passes with no new packet write the same
	// values again.
	Packet packet = watcher.getLastPacket();
	if (packet != null) {
	    Position position = packet.getRawPosition();

	    x.setIntValue((int) Math.round((position.x - xGap) * xRatio));
	    
	    //If touching, we want the lowest value to be at bottom
	    if (packet.getFingerState().contains(FingerState.FINGER_IN_PROXIMITY) ||
		packet.getFingerState().contains(FingerState.FINGER_TOUCHING)) {
		// Flips y so that a larger pad y gives a smaller output. Example: in pad units with
		// sHeight 4000, a raw y 1000 above yGap gives 3000.
		y.setIntValue((int) Math.round(sHeight - (position.y - yGap) * yRatio));
	    } else {
		// With no finger near or on the pad, y is reported as 0 while x is still written.
		y.setIntValue(0);
	    }

	    // The pressure value is written whether or not a finger is touching.
	    pressure.setDoubleValue(position.pressure * pRatio);

	    if (fingerwidth)
		width.setIntValue((int) position.width);
	    
	    EnumSet<ButtonState> buttonstate = packet.getButtonState();

	    if (buttonstate.contains(ButtonState.LEFT_PRESSED)) {
		left.setBooleanValue(true, false);
	    } else {
		left.setBooleanValue(false, false);
	    }

	    if (buttonstate.contains(ButtonState.RIGHT_PRESSED)) {
		right.setBooleanValue(true, false);
	    } else {
		right.setBooleanValue(false, false);
	    }

	    if (middlebutton) {
		if (buttonstate.contains(ButtonState.MIDDLE_PRESSED)) {
		    middle.setBooleanValue(true, false);
		} else {
		    middle.setBooleanValue(false, false);
		}
	    }
	    
	    if (updownbuttons) {
		if (buttonstate.contains(ButtonState.UP_PRESSED)) {
		    up.setBooleanValue(true, false);
		} else {
		    up.setBooleanValue(false, false);		    
		}
		if (buttonstate.contains(ButtonState.DOWN_PRESSED)) {
		    down.setBooleanValue(true, false);
		} else {
		    down.setBooleanValue(false, false);
		}
	    }

	    Position deltas = packet.getPositionDeltas();
	    dx.setIntValue((int)deltas.x);
	    dy.setIntValue((int)deltas.y);

	}

    }

    /**
     * Background reader that alternately fills two preallocated packets and publishes each filled
     * one through lastPacket.
     */
    public class DeviceWatcher {
        private final Device device;
        /**
         * Each loop checks whether it is still the current runner, so replacing the runner ends
         * the old loop.
         */
        private volatile WatcherRunner watcher = new WatcherRunner();
        private final Packet packetA;
        private final Packet packetB;
        /**
         * Shared between the reader thread and the device's update calls.
         */
        private AtomicReference<Packet> lastPacket
            = new AtomicReference<Packet>();
        private volatile boolean stop = false;
	/**
	 * Set by start and cleared by stop; isRunning reports it.
	 */
	private boolean run = false;

        public DeviceWatcher(Device device) {
            this.device = device;
            packetA = this.device.createEmptyPacket();
            packetB = this.device.createEmptyPacket();
        }

	public boolean isRunning() {
	    return run;
	}

        public void start() {
	    run = true;
	    // A restart after stop() clears the flag and uses a new runner: the loop of the old one
	    // ends at its next pass.
	    stop = false;
	    watcher = new WatcherRunner();
            Thread watcherThread = new Thread(watcher);
            // A daemon thread does not keep the JVM alive.
            watcherThread.setDaemon(true);
            watcherThread.start();
        }

        public Device getDevice() { return device; }
        public void stop() { run = false; stop = true; }
        public Packet getLastPacket() { return lastPacket.get(); }
        /**
         * Returns the last packet and resets the reference for
         * the next packet.
         */
        public Packet popLastPacket() {
            return lastPacket.getAndSet(null);
        }

        private class WatcherRunner implements Runnable {
            private Packet current;
            private Packet last;
            public void run() {
                current = packetA;
                last = packetB;
                // Exits when stop is set or when start has installed a newer runner.
                while (!stop && watcher == this) {
                    // The timed wait lets the loop recheck its exit condition after each timeout,
                    // even when no packet arrives.
                    if (!device.waitForNextPacket(current, 100)) {
                        continue;
                    }
                    // After publishing, the buffers are swapped so the next wait fills the other
                    // packet, not the one just published.
                    lastPacket.set(current);
                    Packet tmp = last;
                    last = current;
                    current = tmp;
                }
            }
        }
    }
 

}
