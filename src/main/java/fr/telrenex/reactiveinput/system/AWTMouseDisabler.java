package fr.telrenex.reactiveinput.system;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;

/**
 * Takes the system mouse away from the user while a device reads it: hides the pointer over the
 * frame. Subclasses also keep the pointer from leaving it.
 */
public abstract class AWTMouseDisabler implements StdInputDisabler {
	protected JFrame frame;
	protected Object monitor;
	private Cursor cursor;

	public boolean install(JFrame jFrame, Object monitor) {
		frame = jFrame;
		this.monitor = monitor;
		cursor = frame.getCursor();
		frame.setCursor(Toolkit.getDefaultToolkit().createCustomCursor(
				new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB), new Point(), "none"));
		return true;
	}

	public boolean uninstall() {
		if (frame == null)
			return false;
		frame.setCursor(cursor);
		frame = null;
		return true;
	}

	public void doDisable() {
	}
}
