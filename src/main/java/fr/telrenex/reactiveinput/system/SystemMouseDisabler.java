/*
 * Chooses a concrete OS mouse-disabling subclass at runtime and otherwise forwards install,
 * uninstall and disabling straight to the AWT parent class.
 */
package fr.telrenex.reactiveinput.system;

import javax.swing.JFrame;

/**
 * Allows to disable OS mouse by rolling back mouse position.
 */
public abstract class SystemMouseDisabler extends AWTMouseDisabler {

	/**
	 * Clipping wins when both methods report themselves available; null comes back when neither
	 * does, so callers must check the result before installing.
	 */
	public static SystemMouseDisabler getInstance() {
		if(MouseClippingMethod.isAvailable()) {
			return new MouseClippingMethod();
		} else if (MouseRecenteringMethod.isAvailable()) {
			return new MouseRecenteringMethod();
		} else {
			return null;
		}
	}
	
	public boolean install(JFrame jFrame, Object monitor) {
		return super.install(jFrame, monitor);
	}
	
	public boolean uninstall() {
		return super.uninstall();
	}
	
	public void doDisable() {
		super.doDisable();
	}

}
