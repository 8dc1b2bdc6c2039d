package fr.telrenex.reactiveinput.descriptor;

import fr.telrenex.reactiveinput.Device;

/**
 * A DeviceDescriptor caracterizes a set of Devices that own
 * some given properties
 */

public interface DeviceDescriptor {

  /** A DeviceDescriptor may determine if a device matches its
   * description
	*/
  boolean contains(Device device);

  /**
   * Argument text written after the keyword in scripts; createDescriptor treats null as a bad
   * argument.
   */
  String getString();
}
