/*
 * Stand-in for wiiremotej.NunchukExtension of WiiRemoteJ (Wii remotes over Bluetooth), which no package registry
 * serves. Only the members device DWIIRemoteOUT calls.
 */
package wiiremotej;

/**
 * The Nunchuk: a second accelerometer, a stick and the C and Z buttons.
 */
public class NunchukExtension implements WiiRemoteExtension {
}
