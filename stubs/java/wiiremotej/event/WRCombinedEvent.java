/*
 * Stand-in for wiiremotej.event.WRCombinedEvent of WiiRemoteJ (Wii remotes over Bluetooth), which no package registry
 * serves. Only the members device DWIIRemoteOUT calls.
 */
package wiiremotej.event;

/**
 * Several kinds of input in one report.
 */
public class WRCombinedEvent {
}
