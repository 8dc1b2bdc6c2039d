/*
 * Stand-in for net.kano.jsynaptics.Area of the JSynaptics library (Synaptics touchpads under
 * Windows), which no package registry serves. Only the members device DJSynaptics reads.
 */
package net.kano.jsynaptics;

/**
 * A rectangle of the pad, in pad units.
 */
public class Area {
	public final long x1;
	public final long y1;
	public final long x2;
	public final long y2;

	public Area(long x1, long y1, long x2, long y2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}

	public long getWidth() {
		return Math.abs(x2 - x1);
	}

	public long getHeight() {
		return Math.abs(y2 - y1);
	}
}
