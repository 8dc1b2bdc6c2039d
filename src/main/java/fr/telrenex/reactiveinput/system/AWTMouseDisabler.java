package fr.telrenex.reactiveinput.system;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;

/**
 * Takes the system mouse away from a frame: its mouse events are swallowed and the cursor is
 * hidden over it, while the device given as monitor reads the mouse. Uninstalling gives both back.
 */
public class AWTMouseDisabler implements StdInputDisabler, MyEventQueue.Filter {
	JFrame frame;
	private Cursor oldCursor;
	private boolean installed;

	/**
	 * @param jFrame the frame whose mouse events are swallowed, or null for every window
	 * @param monitor the device reading the mouse
	 * @return false when already installed
	 */
	public boolean install(JFrame jFrame, Object monitor) {
		if (installed)
			return false;
		frame = jFrame;
		if (frame != null) {
			oldCursor = frame.getCursor();
			frame.setCursor(Toolkit.getDefaultToolkit().createCustomCursor(
					new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB), new Point(), "none"));
		}
		MyEventQueue.addFilter(this);
		installed = true;
		return true;
	}

	/**
	 * @return false when it was not installed
	 */
	public boolean uninstall() {
		if (!installed)
			return false;
		MyEventQueue.removeFilter(this);
		if (frame != null)
			frame.setCursor(oldCursor);
		installed = false;
		return true;
	}

	/**
	 * The events stay swallowed while installed: nothing to do again here.
	 */
	public void doDisable() {
	}

	public boolean swallows(AWTEvent event) {
		return event instanceof MouseEvent && MyEventQueue.isIn(event, frame);
	}
}
