package fr.telrenex.reactiveinput.descriptor;

import fr.telrenex.reactiveinput.Device;

/**
*
* This class provides a matching method based on the input externality of a
* device. A device matches this descriptor only if it has (or hasn't)
* external inputs, as specified in the descriptor.
*
*    @see fr.telrenex.reactiveinput.Device#hasExternalInput()
*/

public class DDExternalInput
  implements DeviceDescriptor {

  public DDExternalInput() {
  }

  /**
   * Copies the reference's flag, so only devices with the same externality match.
   */
  public DDExternalInput(Device p_device) {
    value = p_device.hasExternalInput();
  }

  /**
   * A null or empty string means true, the default, which matches getString writing true as an
   * empty script.
   */
  public DDExternalInput(String p_booleanString) {
    if ((p_booleanString == null) || p_booleanString.equals(""))
      value = true;
    else
      value = DescriptorUtilities.stringToBoolean(p_booleanString);
  }

  public DDExternalInput(boolean p_boolean) {
    value = p_boolean;
  }

  public boolean contains(Device p_device) {
    return (value == p_device.hasExternalInput());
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
