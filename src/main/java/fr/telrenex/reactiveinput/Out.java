/*
 * Keeps an output's last written value and a signal flag that connected ins read through getValue
 * and hasSignal. Each setter goes through set, which raises the signal always or only when the
 * value differs from the previous one. ReactiveMachine clears the signal with clearSignal at the
 * end of each tick, so a signal lasts one tick while the value persists.
 */
package fr.telrenex.reactiveinput;

import java.util.Vector;

/**
 * An output slot. Writing a value signals the connected ins for the rest of the tick.
 */
public class Out extends Slot {
	private final Vector targets = new Vector();
	private Object value;
	private boolean written;
	/**
	 * Volatile because hasSignal and clearSignal read and write it without the lock that set
	 * holds.
	 */
	private volatile boolean signal;

	Out(Device parent, String name, int type, boolean mutable, boolean dynamic) {
		super(parent, name, type, mutable, dynamic);
	}

	/**
	 * @return the ins fed by this out, never null
	 */
	public In[] getConnected() {
		synchronized (targets) {
			return (In[]) targets.toArray(new In[targets.size()]);
		}
	}

	public boolean isConnected() {
		return !targets.isEmpty();
	}

	void addTarget(In in) {
		targets.add(in);
	}

	void removeTarget(In in) {
		targets.remove(in);
	}

	/**
	 * Writes a value; the signal is sent always, or only when the value changed.
	 */
	private synchronized void set(Object newValue, boolean always) {
		// The first write counts as a change even when it is null; for example, writing 3 and then
		// 3 again with always false signals only once.
		boolean changed = !written || (value == null ? newValue != null : !value.equals(newValue));
		value = newValue;
		written = true;
		if (always || changed)
			signal = true;
	}

	synchronized Object getValue() {
		return value;
	}

	boolean hasValue() {
		return written;
	}

	boolean hasSignal() {
		return signal;
	}

	void clearSignal() {
		signal = false;
	}

	public void setBooleanValue(boolean value) {
		set(Boolean.valueOf(value), true);
	}

	public void setBooleanValue(boolean value, boolean always) {
		set(Boolean.valueOf(value), always);
	}

	public void setIntValue(int value) {
		set(Integer.valueOf(value), true);
	}

	public void setIntValue(int value, boolean always) {
		set(Integer.valueOf(value), always);
	}

	public void setDoubleValue(double value) {
		set(Double.valueOf(value), true);
	}

	public void setDoubleValue(double value, boolean always) {
		set(Double.valueOf(value), always);
	}

	public void setStringValue(String value) {
		set(value, true);
	}

	public void setStringValue(String value, boolean always) {
		set(value, always);
	}

	public void setObjectValue(Object value) {
		set(value, true);
	}

	public void setObjectValue(Object value, boolean always) {
		set(value, always);
	}
}
