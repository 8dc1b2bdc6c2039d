package fr.telrenex.reactiveinput.devices;

import fr.telrenex.reactiveinput.Device;
import fr.telrenex.reactiveinput.SystemFolder;

import java.util.Hashtable;

import wiiremotej.WiiRemote;

/**
 * The Wii remotes found at start, one DWIIRemoteOUT each. A remote that disconnects is dropped.
 * The search runs once: every root shares this folder.
 */
public class FExtWIIRemotes extends SystemFolder {
	private static FExtWIIRemotes folder;
	private final Hashtable devices = new Hashtable();

	private FExtWIIRemotes() {
		super("WII Remotes");
		WiiRemote[] remotes = WiiRemote.getDevices();
		for (int i = 0; i < remotes.length; i++) {
			DWIIRemoteOUT device = new DWIIRemoteOUT("wiimote" + (i + 1), remotes[i]);
			devices.put(remotes[i], device);
			add(device);
		}
	}

	/**
	 * @return the folder, searching for the remotes the first time
	 */
	public static synchronized FExtWIIRemotes getFolder() {
		if (folder == null)
			folder = new FExtWIIRemotes();
		return folder;
	}

	/**
	 * Drops the remote's device.
	 */
	public static synchronized void remoteDisconnected(WiiRemote remote) {
		Device device = folder == null ? null : (Device) folder.devices.remove(remote);
		if (device != null)
			folder.remove(device);
	}
}
