package fr.telrenex.reactiveinput;

/**
 * A device of a configuration: a set of in and out slots, opened into a Processor that runs
 * tick by tick.
 */
public interface Device {

	String getName();

	In[] getIns();

	Out[] getOuts();

	/**
	 * @return true when the device produces values not driven by its ins, so that it must be
	 *         updated at every tick
	 */
	boolean hasExternalInput();

	/**
	 * @return true when the device has effects outside the configuration
	 */
	boolean hasExternalOutput();

	boolean isOpenable();

	/**
	 * @return the processor that runs the device, or null when it cannot open (see getLastError)
	 */
	Processor open(OpenContext context);

	void close();

	/**
	 * Gives back the system input the device may have taken.
	 */
	void doDisable();

	/**
	 * Creates a physical copy of the device with its name, info and slots (not their contents);
	 * the copy is an instance of the same prototype.
	 */
	Device copy();

	DeviceInfo getDeviceInfo();

	String getLastError();
}
