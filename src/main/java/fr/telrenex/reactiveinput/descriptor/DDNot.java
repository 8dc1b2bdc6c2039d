package fr.telrenex.reactiveinput.descriptor;

import fr.telrenex.reactiveinput.Device;

/**
*
* This class provides a matching method based on an other descriptor
* and returning <tt>false</tt> when the related device matches the related
* descriptor and <tt>true</tt> otherwise. Its child descriptor must be non-null.
* <br><tt>fr.telrenex.reactiveinput.descriptor.DDNot</tt>
*/

public class DDNot
  implements DeviceDescriptor, MetaDD {

  public DDNot(DeviceDescriptor p_child) {
    child = DescriptorUtilities.getValid(p_child);
  }

  public DDNot(String p_childScript) {
    child = DescriptorUtilities.createDD(p_childScript);
  }

  /**
   * A DDError child makes the negation false as well, so an erroneous child never lets a device
   * match.
   */
  public boolean contains(Device p_device) {
    if (child instanceof DDError) {
      return false;
    }
    else{
      return (!child.contains(p_device));
    }
  }

  public DeviceDescriptor[] getChildren() {
    DeviceDescriptor[] d = new DeviceDescriptor[1];
    d[0] = child;
    return d;
  }

  public String getString() {
    return DescriptorUtilities.getScript(child);
  }

  protected DeviceDescriptor child;

}
