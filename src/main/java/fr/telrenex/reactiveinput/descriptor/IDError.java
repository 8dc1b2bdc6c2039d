/*
 * Stands in for an In descriptor that could not be parsed or validated; it matches no In and has
 * no children.
 */
package fr.telrenex.reactiveinput.descriptor;

import fr.telrenex.reactiveinput.In;

/**
 *	A Descriptor that correspond to a parse error
 */

public class IDError implements InDescriptor, MetaID {

protected String message;

  public IDError(String string) {
    this (string,null);
  }

  /**
   * A decorator is prefixed in brackets: text "foo" with "Bad argument" gives "[Bad argument]foo".
   */
  public IDError(String string, String decorator) {
    if (decorator == null) {
      message = string;
    }
    else {
      message = "["+decorator+"]"+string;
    }
  }

	//** matches nothing */
	public boolean contains(In in) {
    return false;
  }

  public InDescriptor[] getChildren() {
    return null;
  }


	public String getString() {
    return message;
  }
}
