/*
 * Stand-in for wiiremotej.event.WRNunchukExtensionEvent of WiiRemoteJ (Wii remotes over Bluetooth), which no package registry
 * serves. Only the members device DWIIRemoteOUT calls.
 */
package wiiremotej.event;

import wiiremotej.AnalogStickData;

/**
 * Input from a Nunchuk: its accelerometer, its stick and its buttons.
 */
public class WRNunchukExtensionEvent extends WRExtensionEvent {
	private final WRAccelerationEvent acceleration;
	private final AnalogStickData stick;
	private final int pressed;

	/**
	 * @param pressed the masks of the buttons held down: Z 1, C 2
	 */
	public WRNunchukExtensionEvent(WRAccelerationEvent acceleration, AnalogStickData stick, int pressed) {
		this.acceleration = acceleration;
		this.stick = stick;
		this.pressed = pressed;
	}

	public WRAccelerationEvent getAcceleration() {
		return acceleration;
	}

	public AnalogStickData getAnalogStickData() {
		return stick;
	}

	public boolean isPressed(int mask) {
		return (pressed & mask) == mask;
	}
}
