package fr.telrenex.reactiveinput.system;

import java.awt.AWTException;
import java.awt.GraphicsEnvironment;
import java.awt.Robot;

/**
 * Disables the system mouse by bringing the pointer back to the centre of the frame.
 */
public class MouseRecenteringMethod extends SystemMouseDisabler {
	private Robot robot;

	public static boolean isAvailable() {
		return !GraphicsEnvironment.isHeadless();
	}

	public void doDisable() {
		super.doDisable();
		if (frame == null || !frame.isShowing())
			return;
		try {
			if (robot == null)
				robot = new Robot();
			robot.mouseMove(frame.getLocationOnScreen().x + frame.getWidth() / 2,
					frame.getLocationOnScreen().y + frame.getHeight() / 2);
		} catch (AWTException e) {
			// no control of the pointer here: it stays where it is
		}
	}
}
