package fr.telrenex.reactiveinput.descriptor;

import fr.telrenex.reactiveinput.Device;

/**
*
* This class provides a matching method based on the name of a device.
* A device matches this descriptor only if its name matches the pattern
* given as parameter to the descriptor.
* <br><tt>fr.telrenex.reactiveinput.descriptor.DDName</tt>
*
*    @see fr.telrenex.reactiveinput.Device#getName()
*/

public class DDName
  implements DeviceDescriptor {

  /**
   * The reference's name is used as the pattern in contains.
   */
  public DDName(Device p_reference) {
    name = p_reference.getName();
  }

  public DDName(String p_name) {
    name = p_name;
  }

  /**
   * The device name is the subject and the stored name the pattern; the argument order matters.
   */
  public boolean contains(Device p_device) {
    String deviceName;
    String pattern;
    deviceName = p_device.getName();
    pattern = name;
    return Wildcard.matches(deviceName, pattern);
  }

  public String getString() {
    return name;
  }

  protected String name;
}
