/*
 * In-side conjunction: an In matches only if every non-error child matches, and an empty child
 * list matches every In. The array constructor validates children, replacing bad ones with
 * IDError; the string constructor parses a script list, and getString writes the children back as
 * one.
 */
package fr.telrenex.reactiveinput.descriptor;

import fr.telrenex.reactiveinput.In;

/**
 *	A InDescriptor that contains several other Descriptors
 */

public class IDAnd implements InDescriptor, MetaID{

protected InDescriptor[] children;

  public IDAnd(InDescriptor[] children) {
    this.children = DescriptorUtilities.getValid(children);
  }

  public IDAnd(String string) {
    children = DescriptorUtilities.createIDs(string);
  }

  public boolean contains(In in)  {
    boolean rtn = true;
    // Stops at the first failing child; IDError children are skipped instead of failing the whole
    // conjunction.
    for (int i = 0; i < children.length && rtn; i++){
      if (!(children[i] instanceof IDError)) {
        rtn = children[i].contains(in);
      }
    }
    return rtn;
  }

  public InDescriptor[] getChildren() {
    return children;
  }

  public String getString() {
    return DescriptorUtilities.getScript(children);
  }
}
