/*
 * Stand-in for wiiremotej.AccelerationConstants of WiiRemoteJ (Wii remotes over Bluetooth), which no package registry
 * serves. Only the members device DWIIRemoteOUT calls.
 */
package wiiremotej;

/**
 * A remote's accelerometer calibration: the raw readings at 0 g and at 1 g on each axis.
 */
public class AccelerationConstants {
	private final double[] zero;
	private final double[] one;

	public AccelerationConstants(double[] zero, double[] one) {
		this.zero = zero;
		this.one = one;
	}

	public double xZero() {
		return zero[0];
	}

	public double yZero() {
		return zero[1];
	}

	public double zZero() {
		return zero[2];
	}

	public double xOne() {
		return one[0];
	}

	public double yOne() {
		return one[1];
	}

	public double zOne() {
		return one[2];
	}
}
