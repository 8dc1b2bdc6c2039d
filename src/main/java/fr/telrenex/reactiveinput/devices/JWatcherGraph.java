/*
 * Plots each watched input as a curve over its last LENGTH numeric values, kept in a ring buffer
 * per input, with one vertical scale built from the overall minimum and maximum. keep runs on the
 * reactive thread under lock and stores the text and, for numbers and booleans, a point;
 * paintGraph reads the same arrays under lock on the AWT thread. layoutSlots clears the histories
 * and texts when the inputs change.
 */
package fr.telrenex.reactiveinput.devices;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * A watcher window drawing the numbers (and booleans as 0 or 1) each input received as curves
 * over its last values, with a legend of the sources and their last values.
 */
public class JWatcherGraph extends JWatcher {
	static final int LENGTH = 200;
	/**
	 * Curves take their color by input index, wrapping after the eighth.
	 */
	static final Color[] COLORS = { Color.blue, Color.red, new Color(0, 150, 0), Color.magenta, Color.orange,
			Color.cyan.darker(), Color.black, Color.gray };
	private final double[][] history = new double[watcher.MAX_SLOTS][LENGTH];
	/**
	 * How many values each input has in history, up to LENGTH; the last is at (count - 1) % LENGTH.
	 */
	private final int[] counts = new int[watcher.MAX_SLOTS];
	private final String[] texts = new String[watcher.MAX_SLOTS];
	private String[] names = new String[0];
	private final JComponent view = new JComponent() {
		protected void paintComponent(Graphics g) {
			paintGraph((Graphics2D) g, getWidth(), getHeight());
		}
	};

	public JWatcherGraph(DWatcher watcher, JFrame frame) {
		super(watcher, frame);
		setContentPane(view);
		setSize(480, 320);
		updateLayout();
	}

	protected void layoutSlots() {
		String[] n = new String[getCount()];
		for (int i = 0; i < n.length; i++)
			n[i] = getLabel(i);
		synchronized (lock) {
			names = n;
			for (int i = 0; i < counts.length; i++) {
				counts[i] = 0;
				texts[i] = null;
			}
		}
		view.repaint();
	}

	protected void keep(int i, Object value) {
		// Text is kept for any value, but only numbers and booleans add a point, so a string or
		// image changes the legend and leaves the curve as it was.
		texts[i] = value instanceof Icon ? "image" : value.toString();
		double v;
		if (value instanceof Number)
			v = ((Number) value).doubleValue();
		else if (value instanceof Boolean)
			v = ((Boolean) value).booleanValue() ? 1 : 0;
		else
			return;
		history[i][counts[i] % LENGTH] = v;
		// Going from 2*LENGTH back to LENGTH keeps the count at LENGTH or more, so the buffer
		// still counts as full and count % LENGTH keeps the same slot: 400 becomes 200, and both
		// give 0. The int also never grows without bound.
		if (++counts[i] == 2 * LENGTH)
			counts[i] = LENGTH;
	}

	protected void refresh() {
		view.repaint();
	}

	private void paintGraph(Graphics2D g, int width, int height) {
		g.setColor(Color.white);
		g.fillRect(0, 0, width, height);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		synchronized (lock) {
			double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
			for (int i = 0; i < names.length; i++)
				for (int k = 0; k < Math.min(counts[i], LENGTH); k++) {
					min = Math.min(min, history[i][k]);
					max = Math.max(max, history[i][k]);
				}
			// With no values, min stays above max. A flat range is widened by 1 each way so the
			// scale below never divides by zero: all values at 5 plot between 4 and 6.
			if (min > max)
				min = max = 0;
			if (max - min < 1e-9) {
				min -= 1;
				max += 1;
			}
			// The plot area starts below the legend, which takes 16 pixels per input.
			int left = 50, top = 20 + 16 * names.length, right = width - 10, bottom = height - 20;
			g.setColor(Color.lightGray);
			g.drawRect(left, top, right - left, bottom - top);
			g.setColor(Color.darkGray);
			g.drawString(String.valueOf((float) max), 4, top + 10);
			g.drawString(String.valueOf((float) min), 4, bottom);
			for (int i = 0; i < names.length; i++) {
				g.setColor(COLORS[i % COLORS.length]);
				g.fillRect(8, 8 + 16 * i, 10, 10);
				g.drawString(names[i] + " = " + (texts[i] == null ? "-" : texts[i]), 24, 18 + 16 * i);
				int n = Math.min(counts[i], LENGTH);
				int px = 0, py = 0;
				for (int k = 0; k < n; k++) {
					// The loop runs from oldest to newest: with counts 250 and n 200, k 0 reads
					// slot 50, the oldest, and k 199 reads slot 49, the newest.
					double v = history[i][(counts[i] - n + k) % LENGTH];
					// The newest point is on the right edge, and each older point steps left by a
					// LENGTH-1th of the width, so a short history fills only the right part.
					int x = right - (int) ((n - 1 - k) * (double) (right - left) / (LENGTH - 1));
					int y = bottom - (int) ((v - min) / (max - min) * (bottom - top));
					if (k > 0)
						g.drawLine(px, py, x, y);
					px = x;
					py = y;
				}
			}
		}
	}
}
