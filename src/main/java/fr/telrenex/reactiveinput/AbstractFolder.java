package fr.telrenex.reactiveinput;

import fr.telrenex.reactiveinput.descriptor.DDAny;
import fr.telrenex.reactiveinput.descriptor.DescriptorUtilities;
import fr.telrenex.reactiveinput.descriptor.DeviceDescriptor;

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

	/**
	 * Takes a prototype out of this folder.
	 */
	public void remove(Device prototype) {
		devices.remove(prototype);
	}

	public void add(DeviceFolder folder) {
		subfolders.add(folder);
		if (folder instanceof AbstractFolder)
			((AbstractFolder) folder).parent = this;
	}

	/**
	 * @return a descriptor every device satisfies
	 */
	public DeviceDescriptor getDefaultDescriptor() {
		return new DDAny();
	}

	/**
	 * @return the device's default descriptor: name, class, external input and output, slots
	 */
	public DeviceDescriptor getDefaultDescriptor(Device device) {
		return DescriptorUtilities.getDefaultDescriptor(device);
	}

	public String toString() {
		return name;
	}
}
