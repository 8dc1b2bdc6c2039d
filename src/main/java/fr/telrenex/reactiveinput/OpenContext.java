package fr.telrenex.reactiveinput;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

/**
 * What devices get when they open: the application frame and values stored by key.
 */
public class OpenContext {
	private final JFrame frame;
	private final Map values = new HashMap();

	public OpenContext(JFrame frame) {
		this.frame = frame;
	}

	public JFrame getJFrameValue() {
		return frame;
	}

	/**
	 * @return the value stored under key, or null
	 */
	public synchronized Object getValue(String key) {
		return values.get(key);
	}

	public synchronized void setValue(String key, Object value) {
		values.put(key, value);
	}
}
