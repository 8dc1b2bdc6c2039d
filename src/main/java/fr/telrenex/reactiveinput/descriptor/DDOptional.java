package fr.telrenex.reactiveinput.descriptor;

import fr.telrenex.reactiveinput.Device;

/**
*
* This class provides a matching method based on an other descriptor
* and returning <tt>true</tt> when the related device matches the related
* descriptor or when it is disabled.
* Its child descriptor must be non-null.
* <br><tt>fr.telrenex.reactiveinput.descriptor.DDOptional</tt>
*/

public class DDOptional
  implements DeviceDescriptor, MetaDD {

  public DDOptional(DeviceDescriptor p_child) {
    child = DescriptorUtilities.getValid(p_child);
  }

  public DDOptional(String p_childScript) {
    child = DescriptorUtilities.createDD(p_childScript);
  }

  /**
   * When disabled, every device matches regardless of the child, even a DDError.
   */
  public boolean contains(Device p_device) {
    if (!enabled) {
      return true;
    } else {
      return child.contains(p_device);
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

  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Affects only this descriptor; use enableOptionalDescriptors for a whole structure.
   */
  public void setEnabled(boolean p_enabled) {
    enabled = p_enabled;
  }

  /**
  *
  * This method enables or disables all optional descriptors in a structure
  * of descriptors.
  *
  *    @see DDOptional
  */

  public static void enableOptionalDescriptors(DeviceDescriptor descriptor, boolean enabled) {
    // Recurses through MetaDD children, including a DDOptional's own child, so nested optionals
    // are switched too. A null children list ends that branch.
    DeviceDescriptor[] descriptors;
    if (descriptor instanceof DDOptional)
      ((DDOptional)descriptor).setEnabled(enabled);
    if (descriptor instanceof MetaDD) {
      descriptors = ((MetaDD)descriptor).getChildren();
      if (descriptors != null) {
        for (int i = 0; i < descriptors.length; i++)
          enableOptionalDescriptors(descriptors[i], enabled);
      }
    }
  }


  protected DeviceDescriptor child;
  protected boolean enabled = true;

}
