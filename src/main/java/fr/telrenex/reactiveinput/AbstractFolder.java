package fr.telrenex.reactiveinput;

import java.util.Vector;

/**
 * A folder holding prototypes and subfolders.
 */
public abstract class AbstractFolder implements DeviceFolder, DeviceFolderContainer {
	private final String name;
	private DeviceFolder parent;
	private final Vector devices = new Vector();
	private final Vector subfolders = new Vector();

	public AbstractFolder(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public DeviceFolder getParent() {
		return parent;
	}

	public Device[] getDevices() {
		return (Device[]) devices.toArray(new Device[devices.size()]);
	}

	public DeviceFolder[] getSubfolders() {
		return (DeviceFolder[]) subfolders.toArray(new DeviceFolder[subfolders.size()]);
	}

	/**
	 * Declares a prototype in this folder.
	 */
	public void add(Device prototype) {
		devices.add(prototype);
		DeviceUtilities.addFolder(prototype, this);
	}

	public void add(DeviceFolder folder) {
		subfolders.add(folder);
		if (folder instanceof AbstractFolder)
			((AbstractFolder) folder).parent = this;
	}

	public String toString() {
		return name;
	}
}
