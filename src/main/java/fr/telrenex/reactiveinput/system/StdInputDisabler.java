package fr.telrenex.reactiveinput.system;

import javax.swing.JFrame;

/**
 *  Stocke et bloque les flux d'entrées STDIN et STDOUT.
 */
public interface StdInputDisabler {
	/**
	 * Returns whether installation succeeded; uninstall reports success the same way.
	 */
	public boolean install(JFrame jFrame, Object frameMonitor);
	public boolean uninstall();
	public void doDisable();
}
