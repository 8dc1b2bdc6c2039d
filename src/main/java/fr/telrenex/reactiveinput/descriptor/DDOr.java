package fr.telrenex.reactiveinput.descriptor;

import fr.telrenex.reactiveinput.Device;

/**
*
* This class provides a matching method for a disjunction of device descriptors.
* A device matches this descriptor if it matches at least one of the children
* device descriptors.
* All children device descriptors must be non-null.
* Moreover, no child instance of the current class is tolerated (to avoid redundancies).
* A device never matches if the children list is empty.<br>
* <tt>fr.telrenex.reactiveinput.descriptor.DDOr</tt>
*/

public class DDOr
  implements DeviceDescriptor, MetaDD {

  public DDOr(DeviceDescriptor[] p_children) {
    children = simplify(p_children);
  }

  /**
   * Children are kept as parsed. No flattening or empty-list substitution is applied, so an empty
   * list makes contains return false.
   */
  public DDOr(String p_joinedDescriptorScript) {
    children = DescriptorUtilities.createDDs(p_joinedDescriptorScript);
  }

  /**
  *
  * Return a simplified array of child descriptors (<i>valid</i> and
  * <i>non-redundant</i>).
  * <p>If the array is empty, it contains a value "<tt>!::any</tt>" instead.
  */
  public static DeviceDescriptor[] simplify(DeviceDescriptor[] p_children) {
    // DDAny is not removed here: in a disjunction it makes every device match.
    DeviceDescriptor[] simplified = DescriptorUtilities.getValid(p_children);
    simplified = DescriptorUtilities.flattenDescriptors(simplified, DDOr.class);
    // An empty list becomes DDNot(DDAny), which never matches, so children is never empty.
    if (simplified.length == 0)
      simplified = new DeviceDescriptor[] {new DDNot(new DDAny())};
    return simplified;
  }

  public DDOr(DeviceDescriptor p_child1, DeviceDescriptor p_child2) {
    this(new DeviceDescriptor[] {p_child1, p_child2});
  }

  /**
   * Stops at the first matching child; DDError children are skipped, so only errors give false.
   */
  public boolean contains(Device p_device) {
    boolean result;
    int i;
    result = false;
    for (i = 0; i < children.length && (!result); i++)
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
