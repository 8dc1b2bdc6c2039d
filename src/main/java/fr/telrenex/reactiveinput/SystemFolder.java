package fr.telrenex.reactiveinput;

/**
 * A folder of the device instances found on the system (one per piece of hardware or engine).
 */
public class SystemFolder extends AbstractFolder {

	public SystemFolder(String name) {
		super(name);
	}
}
