package fr.telrenex.reactiveinput.descriptor;

import fr.telrenex.reactiveinput.Device;
import fr.telrenex.reactiveinput.MutableDevice;

/**
*
*  This class provides a matching method based on the mutability of the device
*  (i.e a device which can change during the system execution).
*  A device matches this descriptor only if it is (or is not) a mutable
*  device, according to the descriptor.
*
*    @see fr.telrenex.reactiveinput.MutableDevice
*/

public class DDMutable
  implements DeviceDescriptor {

  public DDMutable() {
  }

  /**
   * Captures whether the reference is a MutableDevice.
   */
  public DDMutable(Device p_device) {
    value = (p_device instanceof MutableDevice);
  }

  /**
   * A null or empty string means true, the default, which matches getString writing true as an
   * empty script.
   */
  public DDMutable(String p_booleanString) {
    if ((p_booleanString == null) || p_booleanString.equals(""))
      value = true;
    else
      value = DescriptorUtilities.stringToBoolean(p_booleanString);
  }

  public DDMutable(boolean p_boolean) {
    value = p_boolean;
  }

  public boolean contains(Device p_device) {
    return (value == (p_device instanceof MutableDevice));
  }

  /**
   * Only false is written out, so the script parses back to the same value.
   */
  public String getString() {
    if (value)
      return "";
    else
      return DescriptorUtilities.booleanToString(false);
  }

  protected boolean value = true;

}
