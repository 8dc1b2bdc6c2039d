package fr.telrenex.reactiveinput.system;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;

/**
 * Hands the system's key events to a monitor before the application gets them; those the monitor
 * consumes never reach the application. Uninstalling gives the keys back.
 */
public class AWTKeyboardDisabler implements StdInputDisabler, MyEventQueue.Filter {
	private JFrame frame;
	private AWTEventListener monitor;
	private boolean installed;

	/**
	 * @param jFrame the frame whose key events are taken, or null for every window
	 * @param frameMonitor the AWTEventListener that gets the key events
	 * @return false when already installed
	 */
	public boolean install(JFrame jFrame, Object frameMonitor) {
		if (installed)
			return false;
		frame = jFrame;
		monitor = (AWTEventListener) frameMonitor;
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
		installed = false;
		return true;
	}

	/**
	 * The keys stay taken while installed: nothing to do again.
	 */
	public void doDisable() {
	}

	public boolean swallows(AWTEvent event) {
		if (!(event instanceof KeyEvent) || !MyEventQueue.isIn(event, frame))
			return false;
		monitor.eventDispatched(event);
		return ((KeyEvent) event).isConsumed();
	}
}
