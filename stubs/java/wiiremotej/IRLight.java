/*
 * Stand-in for wiiremotej.IRLight of WiiRemoteJ (Wii remotes over Bluetooth), which no package registry
 * serves. Only the members device DWIIRemoteOUT calls.
 */
package wiiremotej;

/**
 * A light the infrared camera sees: its place, each coordinate between 0 and 1, and its size.
 */
public class IRLight {
	private final double x;
	private final double y;
	private final double size;

	public IRLight(double x, double y, double size) {
		this.x = x;
		this.y = y;
		this.size = size;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getSize() {
		return size;
	}
}
