package fr.telrenex.reactiveinput;

import fr.telrenex.reactiveinput.descriptor.DeviceDescriptor;

/**
 * A named folder of device prototypes.
 */
public interface DeviceFolder {

	String getName();

	/**
	 * @return the enclosing folder, or null at the top
	 */
	DeviceFolder getParent();

	Device[] getDevices();

	/**
	 * @return the descriptor all devices of the folder satisfy
	 */
	DeviceDescriptor getDefaultDescriptor();

	/**
	 * @return the per-device part of the signature saved to find the prototype again
	 */
	DeviceDescriptor getDefaultDescriptor(Device device);
}
