package fr.telrenex.reactiveinput.descriptor;

import fr.telrenex.reactiveinput.Device;

/**
*
* This class provides a matching method based on the output externality
* of a device. A device matches this descriptor only if it has (or hasn't)
* external outputs, as specified in the descriptor.
*
*    @see fr.telrenex.reactiveinput.Device#hasExternalOutput()
*/

public class DDExternalOutput
  implements DeviceDescriptor {

  public DDExternalOutput() {
  }

  /**
   * Copies the reference's flag, so only devices with the same externality match.
   */
  public DDExternalOutput(Device p_device) {
    value = p_device.hasExternalOutput();
  }

  /**
   * A null or empty string means true, the default, which matches getString writing true as an
   * empty script.
   */
  public DDExternalOutput(String p_booleanString) {
    if ((p_booleanString == null) || p_booleanString.equals(""))
      value = true;
    else
      value = DescriptorUtilities.stringToBoolean(p_booleanString);
  }

  public DDExternalOutput(boolean p_boolean) {
    value = p_boolean;
  }

  public boolean contains(Device p_device) {
    return (value == p_device.hasExternalOutput());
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
