/*
 * Shows the watcher's inputs as a two-column grid of source label and last value. keep stores
 * values from the reactive thread under lock, refresh copies them into the value labels on the AWT
 * thread, and layoutSlots rebuilds the grid when the inputs change.
 */
package fr.telrenex.reactiveinput.devices;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A watcher window listing each input's source and its last value.
 */
public class JWatcherDialog extends JWatcher {
	/**
	 * Values are kept across relayouts, so the refresh inside layoutSlots shows the last value of
	 * each input at once.
	 */
	private final Object[] values = new Object[watcher.MAX_SLOTS];
	private JLabel[] labels = new JLabel[0];

	public JWatcherDialog(DWatcher watcher, JFrame frame) {
		super(watcher, frame);
		updateLayout();
	}

	protected void layoutSlots() {
		JPanel panel = new JPanel(new GridLayout(0, 2, 12, 4));
		panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		labels = new JLabel[getCount()];
		for (int i = 0; i < labels.length; i++) {
			panel.add(new JLabel(getLabel(i)));
			panel.add(labels[i] = new JLabel("-"));
		}
		setContentPane(panel);
		refresh();
		pack();
		setSize(Math.max(getWidth(), 260), getHeight());
	}

	protected void keep(int i, Object value) {
		values[i] = value;
	}

	protected void refresh() {
		for (int i = 0; i < labels.length; i++) {
			Object value;
			synchronized (lock) {
				value = values[i];
			}
			if (value instanceof Icon) {
				labels[i].setIcon((Icon) value);
				labels[i].setText(null);
			} else if (value != null) {
				labels[i].setIcon(null);
				labels[i].setText(value.toString());
			}
		}
	}
}
