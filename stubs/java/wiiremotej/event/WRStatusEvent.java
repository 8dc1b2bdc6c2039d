/*
 * Stand-in for wiiremotej.event.WRStatusEvent of WiiRemoteJ (Wii remotes over Bluetooth), which no package registry
 * serves. Only the members device DWIIRemoteOUT calls.
 */
package wiiremotej.event;

/**
 * A remote's answer to a status request.
 */
public class WRStatusEvent {
	private final int batteryLevel;
	private final boolean continuous;

	/**
	 * @param batteryLevel 0 (empty) to 200 (full)
	 */
	public WRStatusEvent(int batteryLevel, boolean continuous) {
		this.batteryLevel = batteryLevel;
		this.continuous = continuous;
	}

	public int getBatteryLevel() {
		return batteryLevel;
	}

	public boolean isContinuousEnabled() {
		return continuous;
	}
}
