package fr.telrenex.reactiveinput.system;

import fr.telrenex.win32input.juser32.JUser32;

import java.awt.Rectangle;

import javax.swing.JFrame;

/**
 * Disables the system mouse by clipping the Windows cursor to the frame.
 */
public class MouseClippingMethod extends SystemMouseDisabler {

	public static boolean isAvailable() {
		return JUser32.isPresent();
	}

	public boolean install(JFrame jFrame, Object monitor) {
		super.install(jFrame, monitor);
		doDisable();
		return true;
	}

	public boolean uninstall() {
		JUser32.unclipCursor();
		return super.uninstall();
	}

	public void doDisable() {
		if (frame == null || !frame.isShowing())
			return;
		Rectangle r = new Rectangle(frame.getLocationOnScreen(), frame.getSize());
		JUser32.clipCursor(r.x, r.y, r.width, r.height);
	}
}
