/*
 * Matches an In only when its child does not match. An IDError child makes the result false
 * instead of true.
 */
package fr.telrenex.reactiveinput.descriptor;

import fr.telrenex.reactiveinput.In;

/**
 *	Negation operator
 */

public class IDNot implements InDescriptor, MetaID {

protected InDescriptor child;

  public IDNot(InDescriptor child) {
    this.child = DescriptorUtilities.getValid(child);
  }

  public IDNot(String child) {
    this.child = DescriptorUtilities.createID(child);
  }

  public boolean contains(In in)  {
    if (!(child instanceof IDError)) {
      return !child.contains(in);
    }
    else {
      return false;
    }
  }

  public InDescriptor[] getChildren() {
    return new InDescriptor[]{child};
  }

  /**
   * Returns the child's full script, which the string constructor passes to createID to rebuild
   * the same child.
   */
  public String getString() {
    return DescriptorUtilities.getScript(child);
  }
}
