/*
 * Stand-in for wiiremotej.event.WRIREvent of WiiRemoteJ (Wii remotes over Bluetooth), which no package registry
 * serves. Only the members device DWIIRemoteOUT calls.
 */
package wiiremotej.event;

import wiiremotej.IRLight;

/**
 * The lights the infrared camera sees, null where it sees none.
 */
public class WRIREvent {
	/** Camera modes */
	public static final int BASIC = 1, EXTENDED = 2, FULL = 3;

	private final IRLight[] lights;

	public WRIREvent(IRLight[] lights) {
		this.lights = lights;
	}

	public IRLight[] getIRLights() {
		return lights;
	}
}
