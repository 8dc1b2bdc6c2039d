/*
 * Stand-in for net.kano.jsynaptics.FingerState of the JSynaptics library (Synaptics touchpads
 * under Windows), which no package registry serves. Only the values device DJSynaptics reads.
 */
package net.kano.jsynaptics;

/**
 * Where the finger is, as a packet reports it.
 */
public enum FingerState {
	FINGER_IN_PROXIMITY, FINGER_TOUCHING
}
