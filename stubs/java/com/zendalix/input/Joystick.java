/*
 * Stand-in for com.zendalix.input.Joystick, the native joystick library, which no package registry
 * serves. Only the members this project calls (device DGaming, found through FRoot's joystick
 * folder): one joystick with x, y, z and r axes and 8 buttons, at rest until values are given to
 * it with set().
 */
package com.zendalix.input;

/**
 * A joystick: poll() reads its current axes and buttons.
 */
public class Joystick {
	private static final Joystick JOYSTICK = new Joystick();
	/** 1 z axis, 2 r axis, 4 u axis, 8 v axis, 16 point of view */
	private static final int CAPABILITIES = 1 | 2;
	private static final int BUTTONS = 8;

	private final float[] axes = new float[6];
	private final float[] given = new float[6];
	private int buttons;
	private int givenButtons;

	/**
	 * @return the joysticks plugged in
	 */
	public static Joystick[] getDevices() {
		return new Joystick[] { JOYSTICK };
	}

	public int getNumButtons() {
		return BUTTONS;
	}

	public boolean getCapability(int flag) {
		return (CAPABILITIES & flag) != 0;
	}

	/**
	 * @return x, y, z, r, u, v between -1 and 1: the same array, which each poll updates
	 */
	public float[] getAxisValues() {
		return axes;
	}

	/**
	 * @return one bit per pressed button, the lowest for button 1, as of the last poll
	 */
	public int getButtonValues() {
		return buttons;
	}

	/**
	 * Reads the stick's position and buttons.
	 */
	public synchronized void poll() {
		System.arraycopy(given, 0, axes, 0, axes.length);
		buttons = givenButtons;
	}

	/**
	 * Moves the stick and presses buttons.
	 *
	 * @param axisValues x, y, z, r, u, v, kept within -1 and 1
	 * @param buttonBits one bit per pressed button, the lowest for button 1
	 */
	public synchronized void set(float[] axisValues, int buttonBits) {
		for (int i = 0; i < given.length && i < axisValues.length; i++)
			given[i] = Math.max(-1, Math.min(1, axisValues[i]));
		givenButtons = buttonBits & ((1 << BUTTONS) - 1);
	}
}
