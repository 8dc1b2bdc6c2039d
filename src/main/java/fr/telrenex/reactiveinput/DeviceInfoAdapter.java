/*
 * Holds a fixed description and help text for DeviceInfo; the no-argument constructor leaves both
 * null, as a Slot has before setInfo.
 */
package fr.telrenex.reactiveinput;

/**
 * DeviceInfo holding a description and a help text.
 */
public class DeviceInfoAdapter implements DeviceInfo {
	private final String description;
	private final String help;

	public DeviceInfoAdapter() {
		this(null, null);
	}

	public DeviceInfoAdapter(String description, String help) {
		this.description = description;
		this.help = help;
	}

	public String getDescription() {
		return description;
	}

	public String getHelp() {
		return help;
	}
}
