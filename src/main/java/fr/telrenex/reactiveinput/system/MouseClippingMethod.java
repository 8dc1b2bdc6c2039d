package fr.telrenex.reactiveinput.system;

import fr.telrenex.win32input.juser32.JUser32;

import java.awt.Point;

import javax.swing.JFrame;

/**
 * Clips the system cursor to the frame (Windows, through user32).
 */
public class MouseClippingMethod extends SystemMouseDisabler {

	/**
	 * @return true when the user32 library is loaded
	 */
	public static boolean isAvailable() {
		return JUser32.isPresent();
	}

	public boolean uninstall() {
		JUser32.unclipCursor();
		return super.uninstall();
	}

	/**
	 * Clips again, in case another window has changed the clipping.
	 */
	public void doDisable() {
		if (frame != null && frame.isShowing()) {
			Point p = frame.getLocationOnScreen();
			JUser32.clipCursor(p.x, p.y, frame.getWidth(), frame.getHeight());
		}
		super.doDisable();
	}
}
