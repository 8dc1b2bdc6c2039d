package fr.telrenex.reactiveinput.descriptor;

import fr.telrenex.reactiveinput.Device;

/**
*
* This class provides a matching method based on the number of outputs
* a device has.
* A device matches this descriptor only if it has the number of outs
* as given in the descriptor.
* <br><tt>fr.telrenex.reactiveinput.descriptor.DDOutCount</tt>
*
*    @see fr.telrenex.reactiveinput.Device#getOuts()
*/

public class DDOutCount
  implements DeviceDescriptor {

  public DDOutCount(int p_number) {
    int s_number = p_number;
    count = s_number;
  }

  /**
   * Counts every out, dynamic ones included.
   */
  public DDOutCount(Device p_device) {
    Device s_device = p_device;
    count = s_device.getOuts().length;
  }

  /**
   * Integer.parseInt throws NumberFormatException on a non-numeric script.
   */
  public DDOutCount(String p_number) {
    String s_number = p_number;
    count = Integer.parseInt(s_number);
  }

  /**
   * Exact equality; with a count of -1 no device matches and getString returns null.
   */
  public boolean contains(Device p_device) {
    Device s_device = p_device;
    return (s_device.getOuts().length == count);
  }

  public String getString() {
    if (count == -1)
      return null;
    else
      return String.valueOf(count);
  }

  protected int count = -1;
}
