/*
 * Stand-in for wiiremotej.WiiRemoteExtension of WiiRemoteJ (Wii remotes over Bluetooth), which no package registry
 * serves. Only the members device DWIIRemoteOUT calls.
 */
package wiiremotej;

/**
 * A device plugged into a remote's extension port.
 */
public interface WiiRemoteExtension {
}
