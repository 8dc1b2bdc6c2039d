package fr.telrenex.reactiveinput.system;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.Collections;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

import javax.swing.SwingUtilities;

/**
 * The system event queue once a disabler or a synthetic event needs it: the installed disablers
 * swallow the system's events there, while the events posted by postEventAndForceProcess always
 * get through.
 */
public class MyEventQueue extends EventQueue {

	/**
	 * A disabler as the queue sees it.
	 */
	interface Filter {
		/**
		 * @return true when the event must not be dispatched
		 */
		boolean swallows(AWTEvent event);
	}

	private static MyEventQueue queue;
	private static final Vector filters = new Vector();
	/** The events to dispatch whatever the filters say (weak: an event the queue drops goes too). */
	private static final Map forced = Collections.synchronizedMap(new WeakHashMap());

	private MyEventQueue() {
	}

	/**
	 * Pushes the queue in front of the system event queue, once.
	 */
	static synchronized MyEventQueue install() {
		if (queue == null) {
			queue = new MyEventQueue();
			Toolkit.getDefaultToolkit().getSystemEventQueue().push(queue);
		}
		return queue;
	}

	static void addFilter(Filter filter) {
		install();
		filters.add(filter);
	}

	static void removeFilter(Filter filter) {
		filters.remove(filter);
	}

	/**
	 * @return true when the event's source is in the window, or the window is null
	 */
	static boolean isIn(AWTEvent event, Window window) {
		return window == null || event.getSource() instanceof Component
				&& SwingUtilities.getRoot((Component) event.getSource()) == window;
	}

	/**
	 * Posts the event to the system event queue; it is dispatched there in its turn, even while
	 * disablers swallow the system's input.
	 */
	public static void postEventAndForceProcess(AWTEvent event) {
		install();
		forced.put(event, Boolean.TRUE);
		queue.postEvent(event);
	}

	protected void dispatchEvent(AWTEvent event) {
		if (forced.remove(event) == null) {
			Object[] current = filters.toArray();
			for (int i = 0; i < current.length; i++)
				if (((Filter) current[i]).swallows(event))
					return;
		}
		super.dispatchEvent(event);
	}
}
