package fr.telrenex.reactiveinput;

import fr.telrenex.reactiveinput.descriptor.DDAny;
import fr.telrenex.reactiveinput.descriptor.DescriptorUtilities;
import fr.telrenex.reactiveinput.descriptor.DeviceDescriptor;

/**
 * A folder of the device instances found on the system (one per piece of hardware or engine).
 */
public class SystemFolder extends AbstractFolder {

	public SystemFolder(String name) {
		super(name);
	}

	public DeviceDescriptor getDefaultDescriptor() {
		return new DDAny();
	}

	public DeviceDescriptor getDefaultDescriptor(Device device) {
		return DescriptorUtilities.getDefaultDescriptor(device);
	}
}
