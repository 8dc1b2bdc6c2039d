/*
 * Stand-in for net.kano.jsynaptics.Position of the JSynaptics library (Synaptics touchpads under
 * Windows), which no package registry serves. Only the fields device DJSynaptics reads.
 */
package net.kano.jsynaptics;

/**
 * A finger position in pad units, with its pressure and width.
 */
public class Position {
	public int x;
	public int y;
	public int pressure;
	public int width;
}
