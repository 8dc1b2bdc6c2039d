/*
 * Stand-in for net.kano.jsynaptics.Packet of the JSynaptics library (Synaptics touchpads under
 * Windows), which no package registry serves. Only the members device DJSynaptics reads.
 */
package net.kano.jsynaptics;

import java.util.EnumSet;

/**
 * One report of the touchpad: the finger's position, its move since the last report, the finger
 * and the buttons.
 */
public class Packet {
	private final Position raw = new Position();
	private final Position deltas = new Position();
	private final EnumSet<FingerState> fingers = EnumSet.noneOf(FingerState.class);
	private final EnumSet<ButtonState> buttons = EnumSet.noneOf(ButtonState.class);

	public Position getRawPosition() {
		return raw;
	}

	public Position getPositionDeltas() {
		return deltas;
	}

	public EnumSet<FingerState> getFingerState() {
		return fingers;
	}

	public EnumSet<ButtonState> getButtonState() {
		return buttons;
	}

	void copyFrom(Packet other) {
		copy(other.raw, raw);
		copy(other.deltas, deltas);
		fingers.clear();
		fingers.addAll(other.fingers);
		buttons.clear();
		buttons.addAll(other.buttons);
	}

	private static void copy(Position from, Position to) {
		to.x = from.x;
		to.y = from.y;
		to.pressure = from.pressure;
		to.width = from.width;
	}
}
