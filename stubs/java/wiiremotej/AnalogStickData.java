/*
 * Stand-in for wiiremotej.AnalogStickData of WiiRemoteJ (Wii remotes over Bluetooth), which no package registry
 * serves. Only the members device DWIIRemoteOUT calls.
 */
package wiiremotej;

/**
 * A stick's position, each axis between -1 and 1.
 */
public class AnalogStickData {
	private final double x;
	private final double y;

	public AnalogStickData(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}
}
