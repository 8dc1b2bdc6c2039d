package fr.telrenex.reactiveinput.descriptor;

import fr.telrenex.reactiveinput.In;

/**
 *	A InDescriptor returns Ins that are the n-th child of their parents.
 *  For example, if two objects have two Ins.
 *  [A, A0, A1] & [B, B0, B1] are all ins, then ID-01 matches A0, B0
 */

public class IDIndex implements InDescriptor {

/**
 * -1 means no index: it matches nothing and renders null.
 */
protected int index = -1;

  public IDIndex(int index) {
    this.index = index;
  }

  public IDIndex(In in) {
    index = getIndex(in);
  }

  public IDIndex(String string) {
    // Non-numeric text throws NumberFormatException; built from a script, this becomes an error
    // descriptor.
    index = Integer.valueOf(string).intValue();
  }
 
  public boolean contains(In in) {
    if (index == -1) {
      return false;
    }
    return getIndex(in) == index;
  }

  /**
   * Position by identity among the parent's ins, or -1 if absent.
   */
  private static int getIndex(In in) {
    In[] ins = in.getParent().getIns();
    int i = 0;
    while ((i < ins.length) && (ins[i] != in)) {
      i++;
    }
    return (i < ins.length) ? i : -1;
  }

  public String getString() {
    if (index == -1) {
      return null;
    }
    else {
      return String.valueOf(index);
    }
  }
}
