/*
 * Stand-in for net.kano.jsynaptics.ButtonState of the JSynaptics library (Synaptics touchpads
 * under Windows), which no package registry serves. Only the values device DJSynaptics reads.
 */
package net.kano.jsynaptics;

/**
 * A pressed button, as a packet reports it.
 */
public enum ButtonState {
	LEFT_PRESSED, RIGHT_PRESSED, MIDDLE_PRESSED, UP_PRESSED, DOWN_PRESSED
}
