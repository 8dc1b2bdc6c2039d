/*
 * Stands for a descriptor that could not be built: it keeps a message, optionally prefixed by a
 * bracketed position such as "[3]", and never matches a device.
 */
package fr.telrenex.reactiveinput.descriptor;

import fr.telrenex.reactiveinput.Device;

/**
*
* This class represents a device descriptor error and generates an error
* message.
*<br><tt>fr.telrenex.reactiveinput.descriptor.DDError</tt>
*/

public class DDError
  implements DeviceDescriptor, MetaDD {

  public DDError(String p_errorMessage) {
    this(p_errorMessage, null);
  }

  public DDError(String p_errorMessage, String p_errorPosition) {
    if (p_errorPosition == null)
      message = p_errorMessage;
    else
      message = "[" + p_errorPosition + "]" + p_errorMessage;
  }

  public boolean contains(Device p_device) {
    return false;
  }

  public DeviceDescriptor[] getChildren() {
    // Null rather than an empty array, so child walkers must check for null.
    return null;
  }

  public String getString() {
    if (message == null)
      return "";
    else
      return message;
  }

  protected String message;

}
