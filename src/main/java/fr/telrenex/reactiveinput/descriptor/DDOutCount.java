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
    count = p_number;
  }

  /**
   * Counts every out, dynamic ones included.
   */
  public DDOutCount(Device p_device) {
    count = p_device.getOuts().length;
  }

  /**
   * Integer.parseInt throws NumberFormatException on a non-numeric script.
   */
  public DDOutCount(String p_number) {
    count = Integer.parseInt(p_number);
  }

  /**
   * Exact equality; with a count of -1 no device matches and getString returns null.
   */
  public boolean contains(Device p_device) {
    return (p_device.getOuts().length == count);
  }

  public String getString() {
    if (count == -1)
      return null;
    else
      return String.valueOf(count);
  }

  protected int count = -1;
}
