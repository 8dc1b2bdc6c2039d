package fr.telrenex.reactiveinput.system;

import java.awt.Point;
import java.awt.Robot;

import javax.swing.JFrame;

/**
 * Keeps the system cursor at the centre of the frame while the frame is active, so that it never
 * leaves it.
 */
public class MouseRecenteringMethod extends SystemMouseDisabler {
	private Robot robot;

	/**
	 * @return true where the cursor can be moved (a display is there)
	 */
	public static boolean isAvailable() {
		try {
			new Robot();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean install(JFrame jFrame, Object monitor) {
		try {
			robot = new Robot();
		} catch (Exception e) {
			return false;
		}
		return super.install(jFrame, monitor);
	}

	public void doDisable() {
		if (frame != null && frame.isActive()) {
			Point p = frame.getLocationOnScreen();
			robot.mouseMove(p.x + frame.getWidth() / 2, p.y + frame.getHeight() / 2);
		}
		super.doDisable();
	}
}
