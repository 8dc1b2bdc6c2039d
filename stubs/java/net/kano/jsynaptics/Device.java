/*
 * Stand-in for net.kano.jsynaptics.Device of the JSynaptics library (Synaptics touchpads under
 * Windows), which no package registry serves. Only the members this project calls (device
 * DJSynaptics, found through FRoot's touchpad folder): one touchpad with a middle button, which
 * sends nothing until packets are given to it with report().
 */
package net.kano.jsynaptics;

import java.util.Vector;

/**
 * A touchpad: a reader waits for its packets while it is acquired.
 */
public class Device {
	private static final Device TOUCHPAD = new Device();

	private final Area range = new Area(1472, 1408, 5472, 4448);
	private final Vector packets = new Vector();
	private boolean acquired;
	private boolean touched;
	private int lastX;
	private int lastY;

	/**
	 * @return the touchpads found
	 */
	public static Device[] getDevices() {
		return new Device[] { TOUCHPAD };
	}

	public boolean canDetectMultiFingers() {
		return false;
	}

	public boolean canRecognizeFingerWidth() {
		return true;
	}

	public boolean hasMiddleButton() {
		return true;
	}

	public boolean hasUpDownButtons() {
		return false;
	}

	/** @return pad units per millimetre */
	public long getXResolution() {
		return 85;
	}

	public long getYResolution() {
		return 94;
	}

	public long getMaxZ() {
		return 255;
	}

	/** @return the pressure from which the finger touches */
	public long getTouchThresholdZ() {
		return 30;
	}

	public Area getTotalRange() {
		return range;
	}

	public Area getRimArea() {
		return range;
	}

	public Area getBorderArea() {
		return new Area(range.x1 + 200, range.y1 + 200, range.x2 - 200, range.y2 - 200);
	}

	public Area getWideBorderArea() {
		return new Area(range.x1 + 400, range.y1 + 400, range.x2 - 400, range.y2 - 400);
	}

	public synchronized boolean isAcquired() {
		return acquired;
	}

	/**
	 * Takes the touchpad for this program: its packets come to waitForNextPacket.
	 */
	public synchronized boolean acquire() {
		acquired = true;
		packets.clear();
		return true;
	}

	public synchronized void unacquire() {
		acquired = false;
		notifyAll();
	}

	public Packet createEmptyPacket() {
		return new Packet();
	}

	/**
	 * Waits for the next packet and copies it into the one given.
	 *
	 * @return false when no packet came within the timeout or the pad is not acquired
	 */
	public synchronized boolean waitForNextPacket(Packet packet, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		for (long left = timeoutMillis; acquired && packets.isEmpty() && left > 0; left = end - System.currentTimeMillis()) {
			try {
				wait(left);
			} catch (InterruptedException e) {
				return false;
			}
		}
		if (!acquired || packets.isEmpty())
			return false;
		packet.copyFrom((Packet) packets.remove(0));
		return true;
	}

	/**
	 * Sends a packet as the touchpad would: its position deltas are the move of the raw position
	 * since the last packet in which the finger touched, zero otherwise. Dropped when the pad is
	 * not acquired.
	 */
	public synchronized void report(Packet given) {
		if (!acquired)
			return;
		Packet packet = new Packet();
		packet.copyFrom(given);
		Position raw = packet.getRawPosition();
		boolean touching = packet.getFingerState().contains(FingerState.FINGER_TOUCHING);
		packet.getPositionDeltas().x = touching && touched ? raw.x - lastX : 0;
		packet.getPositionDeltas().y = touching && touched ? raw.y - lastY : 0;
		touched = touching;
		lastX = raw.x;
		lastY = raw.y;
		packets.add(packet);
		notifyAll();
	}
}
