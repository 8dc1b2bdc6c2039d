/*
 * Stand-in for wiiremotej.WiiRemote of WiiRemoteJ (Wii remotes over Bluetooth), which no package
 * registry serves. Only the members this project calls (device DWIIRemoteOUT, found through folder
 * FExtWIIRemotes): one remote, connected and at rest; the events given to report() reach its
 * listeners as the remote's reports would, and disconnect() ends the connection for good.
 */
package wiiremotej;

import java.util.Vector;

import wiiremotej.event.WRAccelerationEvent;
import wiiremotej.event.WRButtonEvent;
import wiiremotej.event.WRExtensionEvent;
import wiiremotej.event.WRIREvent;
import wiiremotej.event.WRStatusEvent;
import wiiremotej.event.WiiRemoteListener;

/**
 * A Wii remote: its settings, and the listeners its reports go to.
 */
public class WiiRemote {
	private static final WiiRemote REMOTE = new WiiRemote();

	private final Vector listeners = new Vector();
	private final boolean[] leds = new boolean[4];
	private boolean connected = true;
	private boolean accelerometer;
	private boolean irSensor;
	private int irMode;
	private boolean speakerMuted;
	private double speakerVolume = 0.5;
	private WiiRemoteExtension extension;

	/**
	 * @return the connected remotes
	 */
	public static WiiRemote[] getDevices() {
		return REMOTE.isConnected() ? new WiiRemote[] { REMOTE } : new WiiRemote[0];
	}

	public void addWiiRemoteListener(WiiRemoteListener listener) {
		listeners.add(listener);
	}

	public synchronized boolean isConnected() {
		return connected;
	}

	/**
	 * Ends the connection and tells the listeners.
	 */
	public void disconnect() {
		synchronized (this) {
			if (!connected)
				return;
			connected = false;
		}
		Object[] targets = listeners.toArray();
		for (int i = 0; i < targets.length; i++)
			((WiiRemoteListener) targets[i]).disconnected();
	}

	/**
	 * Sends a report to the listeners: a WRButtonEvent, WRAccelerationEvent (dropped while the
	 * accelerometer is off), WRIREvent (dropped while the camera is off), WRExtensionEvent (dropped
	 * without an extension) or WRStatusEvent. Nothing is sent once disconnected.
	 */
	public void report(Object event) {
		synchronized (this) {
			if (!connected || event instanceof WRAccelerationEvent && !accelerometer || event instanceof WRIREvent && !irSensor
					|| event instanceof WRExtensionEvent && extension == null)
				return;
		}
		Object[] targets = listeners.toArray();
		for (int i = 0; i < targets.length; i++) {
			WiiRemoteListener listener = (WiiRemoteListener) targets[i];
			if (event instanceof WRButtonEvent)
				listener.buttonInputReceived((WRButtonEvent) event);
			else if (event instanceof WRAccelerationEvent)
				listener.accelerationInputReceived((WRAccelerationEvent) event);
			else if (event instanceof WRIREvent)
				listener.IRInputReceived((WRIREvent) event);
			else if (event instanceof WRExtensionEvent)
				listener.extensionInputReceived((WRExtensionEvent) event);
			else if (event instanceof WRStatusEvent)
				listener.statusReported((WRStatusEvent) event);
		}
	}

	/**
	 * Answers with a status report: the battery is full.
	 */
	public void requestStatus() {
		report(new WRStatusEvent(200, isContinuousEnabled()));
	}

	public synchronized boolean isAccelerometerEnabled() {
		return accelerometer;
	}

	public synchronized void setAccelerometerEnabled(boolean enabled) {
		accelerometer = enabled;
	}

	public synchronized boolean isIRSensorEnabled() {
		return irSensor;
	}

	/**
	 * @param mode WRIREvent.BASIC, EXTENDED or FULL
	 */
	public synchronized void setIRSensorEnabled(boolean enabled, int mode) {
		irSensor = enabled;
		irMode = enabled ? mode : 0;
	}

	public synchronized int getIRMode() {
		return irMode;
	}

	/**
	 * @return the calibration: the stand-in's readings are already in g
	 */
	public AccelerationConstants getAccelerationConstants() {
		return new AccelerationConstants(new double[] { 0, 0, 0 }, new double[] { 1, 1, 1 });
	}

	/**
	 * @return the device plugged into the extension port, or null
	 */
	public synchronized WiiRemoteExtension getExtension() {
		return extension;
	}

	/**
	 * Plugs a device into the extension port, or unplugs it with null.
	 */
	public synchronized void setExtension(WiiRemoteExtension extension) {
		this.extension = extension;
	}

	public boolean isSpeakerEnabled() {
		return true;
	}

	public synchronized boolean isSpeakerMuted() {
		return speakerMuted;
	}

	public synchronized void muteSpeaker() {
		speakerMuted = true;
	}

	public synchronized void unmuteSpeaker() {
		speakerMuted = false;
	}

	public synchronized double getSpeakerVolume() {
		return speakerVolume;
	}

	/**
	 * @param volume between 0 and 1
	 */
	public synchronized void setSpeakerVolume(double volume) {
		speakerVolume = volume;
	}

	/**
	 * @param index 0 to 3
	 */
	public synchronized boolean isLEDIlluminated(int index) {
		return leds[index];
	}

	public synchronized void setLEDIlluminated(int index, boolean on) {
		leds[index] = on;
	}

	/**
	 * @return false: the remote reports changes only
	 */
	public boolean isContinuousEnabled() {
		return false;
	}
}
