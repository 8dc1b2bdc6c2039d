package fr.telrenex.reactiveinput.devices;

import fr.telrenex.reactiveinput.Out;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The window of a DWatcher. It shows the inputs the watcher's update writes, all but the last one
 * when it is an unconnected spare. Values come in the reactive thread and are shown in the AWT
 * thread.
 */
public abstract class JWatcher extends JDialog {
	protected final DWatcher watcher;
	/**
	 * Guards the values kept between the reactive thread and the AWT thread.
	 */
	protected final Object lock = new Object();
	private boolean refreshing;

	public JWatcher(DWatcher watcher, JFrame frame) {
		super(frame, "Watcher");
		this.watcher = watcher;
	}

	/**
	 * Rebuilds the window for the watcher's inputs, in the AWT thread.
	 */
	public void updateLayout() {
		inAWT(new Runnable() {
			public void run() {
				layoutSlots();
			}
		});
	}

	protected abstract void layoutSlots();

	/**
	 * Keeps value as the new value of input i.
	 */
	protected abstract void keep(int i, Object value);

	/**
	 * Shows the kept values; called in the AWT thread.
	 */
	protected abstract void refresh();

	public void setValue(int i, boolean value) {
		setValue(i, Boolean.valueOf(value));
	}

	public void setValue(int i, int value) {
		setValue(i, Integer.valueOf(value));
	}

	public void setValue(int i, double value) {
		setValue(i, Double.valueOf(value));
	}

	public void setValue(int i, String value) {
		setValue(i, (Object) value);
	}

	public void setValue(int i, ImageIcon value) {
		setValue(i, (Object) value);
	}

	private void setValue(int i, Object value) {
		synchronized (lock) {
			keep(i, value);
			if (refreshing)
				return;
			refreshing = true;
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				synchronized (lock) {
					refreshing = false;
				}
				refresh();
			}
		});
	}

	/**
	 * @return how many inputs are shown
	 */
	protected int getCount() {
		return watcher.ins[watcher.lastSlot].isConnected() ? watcher.lastSlot + 1 : watcher.lastSlot;
	}

	/**
	 * @return the name of the output that feeds input i, or the input's name
	 */
	protected String getLabel(int i) {
		Out out = watcher.ins[i].getConnected();
		return out == null ? watcher.ins[i].getName() : out.getParent().getName() + "." + out.getName();
	}

	static void inAWT(Runnable r) {
		if (SwingUtilities.isEventDispatchThread())
			r.run();
		else
			SwingUtilities.invokeLater(r);
	}
}
