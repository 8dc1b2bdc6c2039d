/*
 * Reads the mouse through a DirectMouse handle and publishes relative motion, wheel and three
 * buttons on output slots. open takes the frame from the context and opens the handle; if
 * disableSystem is set and a frame exists, it also installs the system-cursor disabler. init and
 * update then poll dm.getState and compare the buttons with the previous poll. doDisable and close
 * remove the disabler under the same condition. dm stays null until open runs, so init and update
 * need a prior successful open.
 */
package fr.telrenex.reactiveinput.devices;

import fr.telrenex.reactiveinput.AbstractDevice;
import fr.telrenex.reactiveinput.DeviceInfo;
import fr.telrenex.reactiveinput.DeviceInfoAdapter;
import fr.telrenex.reactiveinput.OpenContext;
import fr.telrenex.reactiveinput.Out;
import fr.telrenex.reactiveinput.Processor;
import fr.telrenex.reactiveinput.system.SystemMouseDisabler;
import fr.telrenex.win32input.jdirectinput.DirectMouse;

import javax.swing.JFrame;

/**
 * An implementation of the (Hypothetical) Mouse device using Windows DirectInput (3.0).
 * Note that values are reported by pixels, so horizontal DPI should be considered when computing distances.
 *
 */
public class DDirectMouse extends AbstractDevice {
	public final Out dx;
	public final Out dy;
	public final Out but1;
	public final Out but2;
	public final Out but3;
	public final Out wheel;
	
	/**
	 * Latest raw poll and the one before it; update compares the button entries of the two so that
	 * only changes are emitted.
	 */
	int[] state;
	int[] previousState;

	DirectMouse dm=null;
	boolean disableSystem=true;
	JFrame frame;
	SystemMouseDisabler mouseDisabler=SystemMouseDisabler.getInstance();

	public DDirectMouse() {
		super("mouse");
		but1=addOut("but.left", Out.TBOOLEAN);
		but3=addOut("but.middle", Out.TBOOLEAN);
		but2=addOut("but.right", Out.TBOOLEAN);
		dx=addOut("p.dx", Out.TINTEGER);
		dy=addOut("p.dy", Out.TINTEGER);
		wheel=addOut("wheel", Out.TINTEGER);
		
		setInfo("The standard mouse, with relative pos", "This device uses directX 3.0, which means that mouse movements are trapped at a low level. Use the 'disableSystem' property to enable/disable OS mouse driver (not yet fully implemented).");
	}

	public DeviceInfo getDeviceInfo() {
		return new DeviceInfoAdapter() {
			public String getDescription() {
				return "The standard mouse device";
			}

			public String getHelp() {
				return "Values from dx and dy slots are relative values in screen pixels. Set 'disableSystem' to true to disable mouse system cursor.";
			}
		};
	}
	
	public boolean getDisableSystem() {
		return disableSystem;
	}

	public boolean hasExternalInput() {
		return true;
	}

	public Processor open(OpenContext context) {
		// The frame is read before super.open, so it is known even when that call fails; a null
		// context leaves any earlier frame in place.
		if (context!=null)
			frame=context.getJFrameValue();
		Processor proc=super.open(context);
		if (proc==null)
			return null;

		dm=new DirectMouse();
		// A failed handle records an error and returns null instead of the processor, and the
		// disabler is not installed.
		if (!dm.isInitialized()) {
			setLastError("Could not initialize mouse in direct input.");
			return null;
		}
		
		if (disableSystem && frame!=null)
			mouseDisabler.install(frame, dm);
		
		return proc;
	}

	public void doDisable() {
		if (disableSystem && frame!=null) {
			mouseDisabler.uninstall();
		}
	}
	
	public void close() {
		if (disableSystem && frame!=null) {
			mouseDisabler.uninstall();
		}
	}
	
	public void setDisableSystem(boolean disableSystem) {
		this.disableSystem=disableSystem;
	}

	// state layout: dx, dy, wheel, left, right, middle (buttons report 128 when pressed)
	public void init() {
		state=dm.getState();
		previousState=new int[]{0,0,0,0,0,0};
		if (state==null)
			return;
		// Motion is written only when at least one axis moved, so a still mouse leaves dx and dy
		// at their last values instead of sending 0; the wheel follows the same rule.
		if (!((state[0]==0) && (state[1]==0))) {
			dx.setIntValue(state[0]);
			dy.setIntValue(state[1]);
		}
		if (state[2]!=0) {
			wheel.setIntValue(state[2]);
		}
		but1.setBooleanValue(state[3]==128);
		but2.setBooleanValue(state[4]==128);
		but3.setBooleanValue(state[5]==128);
		previousState[0]=state[0];
		previousState[1]=state[1];
		previousState[2]=state[2];
		previousState[3]=state[3];
		previousState[4]=state[4];
		previousState[5]=state[5];
	}
	
	public void update() {
		state=dm.getState();
		if (state!=null) {
			if (!((state[0]==0) && (state[1]==0))) {
				dx.setIntValue(state[0]);
				dy.setIntValue(state[1]);
			}
			if (state[2]!=0) {
				wheel.setIntValue(state[2]);
			}
			// Buttons are written only on a change against the previous poll, unlike init, which
			// writes all three; for example, left held at 128 over two polls sends true once.
			if (state[3]!=previousState[3])
				but1.setBooleanValue(state[3]==128);
			if (state[4]!=previousState[4])
				but2.setBooleanValue(state[4]==128);
			if (state[5]!=previousState[5])
				but3.setBooleanValue(state[5]==128);
			previousState[0]=state[0];
			previousState[1]=state[1];
			previousState[2]=state[2];
			previousState[3]=state[3];
			previousState[4]=state[4];
			previousState[5]=state[5];
		}
		// The disabler is re-applied on every tick, including ticks where the poll returned null.
		if (disableSystem && frame!=null)
			mouseDisabler.doDisable();
	}
	
}
