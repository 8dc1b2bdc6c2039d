/*
 * Stand-in for wiiremotej.event.WiiRemoteListener of WiiRemoteJ (Wii remotes over Bluetooth), which no package registry
 * serves. Only the members device DWIIRemoteOUT calls.
 */
package wiiremotej.event;

import wiiremotej.WiiRemoteExtension;

/**
 * Receives what a remote reports.
 */
public interface WiiRemoteListener {

	void IRInputReceived(WRIREvent evt);

	void accelerationInputReceived(WRAccelerationEvent evt);

	void buttonInputReceived(WRButtonEvent evt);

	void combinedInputReceived(WRCombinedEvent evt);

	void disconnected();

	void extensionConnected(WiiRemoteExtension extension);

	void extensionDisconnected(WiiRemoteExtension extension);

	void extensionInputReceived(WRExtensionEvent evt);

	void extensionPartiallyInserted();

	void extensionUnknown();

	void statusReported(WRStatusEvent evt);
}
