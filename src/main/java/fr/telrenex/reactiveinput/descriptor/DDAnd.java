package fr.telrenex.reactiveinput.descriptor;

import fr.telrenex.reactiveinput.Device;

/**
*
* This class provides a matching method for a conjunction of device descriptors.
* A device matches this descriptor only if it matches all related device descriptors.
* All children device descriptors must be non-null.
* Moreover, no child instance of the current class is tolerated (to avoid redundancies).
* A device always matches if the children list is empty.<br>
* <tt>fr.telrenex.reactiveinput.descriptor.DDAnd</tt>
*/

public class DDAnd
  implements DeviceDescriptor, MetaDD {

  /**
   * Children are simplified at construction, so children is never empty and holds no nested DDAnd.
   */
  public DDAnd(DeviceDescriptor[] p_children) {
    children = simplify(p_children);
  }

  /**
  *
  * Return a simplified array of child descriptors (<i>valid</i>,
  * <i>non-redundant</i> and <i>non-<tt>DDAny</tt></i>).
  * <p>If the array is empty, it contains a value "<tt>::any</tt>" instead.
  */
  public static DeviceDescriptor[] simplify(DeviceDescriptor[] p_children) {
    // Flattening nested DDAnd comes before DDAny removal, so DDAny lifted out of nested
    // conjunctions is dropped too; DDAny is neutral in a conjunction.
    DeviceDescriptor[] simplified = DescriptorUtilities.getValid(p_children);
    simplified = DescriptorUtilities.flattenDescriptors(simplified, DDAnd.class);
    simplified = DescriptorUtilities.removeDescriptors(simplified, DDAny.class);
    // If everything was removed, a single DDAny keeps the conjunction matching every device.
    if (simplified.length == 0)
      simplified = new DeviceDescriptor[] {new DDAny()};
    return simplified;
  }

  public DDAnd(DeviceDescriptor p_child1, DeviceDescriptor p_child2) {
    this(new DeviceDescriptor[] {p_child1, p_child2});
  }

  /**
   * The script form is parsed, then simplified like the array form.
   */
  public DDAnd(String p_joinedDescriptorScript) {
    children = simplify(DescriptorUtilities.createDDs(p_joinedDescriptorScript));
  }

  /**
   * DDError children are skipped rather than counted as false; the loop stops at the first child
   * that does not match.
   */
  public boolean contains(Device p_device) {
    boolean result;
    int i;
    result = true;
    for (i = 0; i < children.length && result; i++)
      if (!(children[i] instanceof DDError))
        result = children[i].contains(p_device);
    return result;
  }

  public DeviceDescriptor[] getChildren() {
    return children;
  }

  public String getString() {
    return DescriptorUtilities.getScript(children);
  }

  protected DeviceDescriptor[] children;
}
