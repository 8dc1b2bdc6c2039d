package fr.telrenex.reactiveinput;

/**
 * The running form of an opened device.
 */
public interface Processor {

	/**
	 * Called once when the machine starts, before any update.
	 */
	void init();

	/**
	 * Called in a tick when an in has a signal or the device has external input.
	 */
	void update();
}
