package fr.telrenex.reactiveinput.descriptor;

import fr.telrenex.reactiveinput.Device;

/**
*
* This class provides a matching method for a universal set of devices.
* A device always matches such a descriptor.
* <br><tt>fr.telrenex.reactiveinput.descriptor.DDAny</tt>
*/

public class DDAny
  implements DeviceDescriptor {

  public DDAny() {}

  /**
   * The argument is ignored; every DDAny behaves the same.
   */
  public DDAny(String p_string) {
  }

  /**
  *
  * Always returns true.
  */
  public boolean contains(Device p_device) {
    return true;
  }

  public String getString() {
    return "";
  }
}
