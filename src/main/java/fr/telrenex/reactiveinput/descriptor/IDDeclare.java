/*
 * Pairs an optional alias with one child In descriptor; matching is delegated entirely to the
 * child, so an IDError child matches nothing.
 */
package fr.telrenex.reactiveinput.descriptor;

import fr.telrenex.reactiveinput.In;

/**
 *	A InDescriptor optionaly declares a new alias for a child descriptor.
 * The child is optional.
 */

public class IDDeclare implements InDescriptor, MetaID {

static final String OP = ": ";
protected InDescriptor child;
String alias;

  public IDDeclare(InDescriptor child) {
    this("", child);
  }

  public IDDeclare(String string) {
    String eAlias;
    String rest;
    // Only the first ": " splits alias from child text, so later ones stay inside the child.
    int opPos = string.indexOf(OP);
    if (opPos != -1) {
      eAlias = string.substring(0,opPos);
      rest = string.substring(opPos + OP.length());
    }
    else {
      eAlias = "";
      rest = string;
    }
    alias = eAlias.trim();
    child = DescriptorUtilities.createID(rest);
  }

  public IDDeclare(String alias, InDescriptor child) {
    this.alias = alias;
    this.child = DescriptorUtilities.getValid(child);
  }

 
  public boolean contains(In in) {
    return child.contains(in);
  }

  public String getAlias() {
    return alias;
  }

  public InDescriptor[] getChildren() {
    return new InDescriptor[]{child};
  }

  public String getString() {
    String s = DescriptorUtilities.getScript(child);
    // With no alias but a child script containing ": ", a leading ": " is written. Example: child
    // script "a: b" gives ": a: b", which the string constructor reads back as alias "" and child
    // "a: b".
    if (alias.length() == 0) {
      if (s.indexOf(OP) == -1) {
        return s;
      }
      else {
        return OP + s;
      }
    }
    else {
      return alias + OP + s;
    }
  }
}
