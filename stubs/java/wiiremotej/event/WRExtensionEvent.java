/*
 * Stand-in for wiiremotej.event.WRExtensionEvent of WiiRemoteJ (Wii remotes over Bluetooth), which no package registry
 * serves. Only the members device DWIIRemoteOUT calls.
 */
package wiiremotej.event;

/**
 * Input from the device plugged into the extension port.
 */
public abstract class WRExtensionEvent {
}
