/*
 * Stand-in for wiiremotej.event.WRAccelerationEvent of WiiRemoteJ (Wii remotes over Bluetooth), which no package registry
 * serves. Only the members device DWIIRemoteOUT calls.
 */
package wiiremotej.event;

/**
 * An accelerometer reading in g. Pitch and roll, in radians, follow from the direction of gravity,
 * so they are known only while the device is still (it feels 1 g), and NaN otherwise.
 */
public class WRAccelerationEvent {
	private final double x;
	private final double y;
	private final double z;
	private final boolean still;

	public WRAccelerationEvent(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
		still = Math.abs(Math.sqrt(x * x + y * y + z * z) - 1) < 0.1;
	}

	public double getXAcceleration() {
		return x;
	}

	public double getYAcceleration() {
		return y;
	}

	public double getZAcceleration() {
		return z;
	}

	public boolean isStill() {
		return still;
	}

	public double getPitch() {
		return still ? Math.atan2(y, z) : Double.NaN;
	}

	public double getRoll() {
		return still ? Math.atan2(x, z) : Double.NaN;
	}
}
