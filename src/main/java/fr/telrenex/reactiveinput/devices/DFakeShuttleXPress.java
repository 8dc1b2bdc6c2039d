/*
 * Emulates a jog/shuttle controller from the keystrokes F13 to F24, with and without Ctrl.
 * eventDispatched runs for each key event and records button states, jog steps and shuttle
 * position, each with a send flag. update writes only the flagged values to the outputs and clears
 * the flags. Both methods are synchronized, so the AWT event thread and the processing side hand
 * this state over under the device's lock. open chooses between the keyboard disabler and a plain
 * AWT key listener, and doDisable undoes the branch chosen by the current disableSystem value.
 */
package fr.telrenex.reactiveinput.devices;

import fr.telrenex.reactiveinput.AbstractDevice;
import fr.telrenex.reactiveinput.OpenContext;
import fr.telrenex.reactiveinput.Out;
import fr.telrenex.reactiveinput.Processor;
import fr.telrenex.reactiveinput.system.AWTKeyboardDisabler;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JTextArea;

public class DFakeShuttleXPress extends AbstractDevice implements AWTEventListener {

	public final Out[] buttons=new Out[5];
	public final Out shuttle;
	public final Out jog_delta;
	public final Out jog_left;
	public final Out jog_right;
	
	boolean normalizeShuttle=true;
	boolean disableSystem=true;
	
	boolean[] buttons_val=new boolean[5];
	int delta_val;
	double shuttle_val;
	
	boolean[] buttons_send=new boolean[5];
	boolean delta_send;
	boolean left_send;
	boolean right_send;
	boolean shuttle_send;
	
	public DFakeShuttleXPress() {
		super("ShuttleXPress");
		setInfo("A keystroke-emulation support for Contour's ShuttleXPress Device", "");
		for (int i=0; i<buttons.length; i++)
			buttons[i]=addOut("buttons."+"b"+(i+1), Out.TBOOLEAN);
		jog_delta=addOut("jog.delta", Out.TINTEGER);
		jog_left=addOut("jog.left", Out.TBOOLEAN);
		jog_right=addOut("jog.right", Out.TBOOLEAN);
		shuttle=addOut("shuttle", Out.TDOUBLE);
	}

	// Testing
	public static void main(String[] args) {
		JFrame frame=new JFrame("TEST KEYBOARD");
		frame.getContentPane().add(new JTextArea("test"));
		frame.pack();
		frame.setVisible(true);
		frame.toFront();
		DFakeShuttleXPress dev=new DFakeShuttleXPress();
		dev.open(null);
		Processor proc=dev;
		System.out.println("LISTENING...");
		for (;;) {
			try {
				Thread.sleep(100);
			} catch (Exception e) {}
			proc.update();
		}
	}
	
	static final int F13=0xF000;
	static final int F24=0xF00B;
	AWTKeyboardDisabler keyDisabler=new AWTKeyboardDisabler();
	int id;
	boolean event_pressed;
	
	public Processor open(OpenContext context) {
		if (disableSystem) {
			keyDisabler.install(null, this);
		} else
			Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK);
		return this;
	}

	public synchronized void eventDispatched(AWTEvent e) {
		KeyEvent ke=(KeyEvent)e;
		// Ignores keys outside F13..F24 and any event other than press or release, such as typed
		// events, which are left unconsumed.
		if (ke.getKeyCode()<F13 || ke.getKeyCode()>F24 || (ke.getID()!=KeyEvent.KEY_PRESSED && ke.getID()!=KeyEvent.KEY_RELEASED))
			return;
		// F13..F24, with Ctrl shifting the range by 12
		id=ke.getKeyCode()-F13;
		if (ke.isControlDown()) id+=12;
		event_pressed=ke.getID()==KeyEvent.KEY_PRESSED;
		if (id>=0 && id<=4) {
			buttons_val[id]=event_pressed;
			buttons_send[id]=true;
		} else if (id==5 && event_pressed) {
			delta_val--;
			delta_send=true;
			left_send=true;
		} else if (id==6 && event_pressed) {
			delta_val++;
			delta_send=true;
			right_send=true;
		} else if (id>=7 && id<=21 && event_pressed) {
			// Ids 7 to 21 map to positions -7 to 7 around 14; when normalized, id 21 gives 7/7 =
			// 1.0 and id 7 gives -1.0.
			shuttle_val=id-14;
			if (normalizeShuttle) shuttle_val/=7;
			shuttle_send=true;
		}
		// Consuming the handled key stops it from reaching other components.
		ke.consume();
	}
	
	public boolean hasExternalInput() {
		return true;
	}

	public void init() {
		for (int i=0; i<5; i++) buttons_send[i]=false;
		delta_send=false;
		left_send=false;
		right_send=false;
		shuttle_send=false;
		
		delta_val=0;
		for (int i=0; i<5; i++) buttons[i].setBooleanValue(false);
		jog_delta.setIntValue(0);
		jog_left.setBooleanValue(false);
		jog_right.setBooleanValue(false);
		shuttle.setDoubleValue(0);
	}
	
	public synchronized void update() {
		for (int i=0; i<5; i++)
			if (buttons_send[i]) {
				buttons[i].setBooleanValue(buttons_val[i]);
				buttons_send[i]=false;
			}
		if (delta_send) {
			jog_delta.setIntValue(delta_val);
			// delta_val is reset once sent, so jog.delta carries the steps since the previous
			// send, not a running total.
			delta_val=0;
			delta_send=false;
		}
		if (left_send) {
			jog_left.setBooleanValue(true);
			left_send=false;
		}
		if (right_send) {
			jog_right.setBooleanValue(true);
			right_send=false;
		}
		if (shuttle_send) {
			shuttle.setDoubleValue(shuttle_val);
			shuttle_send=false;
		}
	}

	public boolean getNormalizeShuttle() {
		return normalizeShuttle;
	}

	public void setNormalizeShuttle(boolean norm) {
		this.normalizeShuttle=norm;
	}
		
	public void doDisable() {
		if (disableSystem)
			keyDisabler.uninstall();
		else
			Toolkit.getDefaultToolkit().removeAWTEventListener(this);
	}
	
	public boolean getDisableSystemKeyboard() {
		return disableSystem;
	}

	public void setDisableSystemKeyboard(boolean disable) {
		this.disableSystem=disable;
	}

}
