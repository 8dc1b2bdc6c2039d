package fr.telrenex.utils;

/**
 * A stopwatch counting milliseconds since its creation or its last reset.
 */
public class GeneralTimer {
	private long start = System.currentTimeMillis();

	public void reset() {
		start = System.currentTimeMillis();
	}

	public int getIntTime() {
		return (int) (System.currentTimeMillis() - start);
	}
}
