package fr.telrenex.reactiveinput.descriptor;

import fr.telrenex.reactiveinput.In;

/**
 * A InDescriptor that matches objects that have a given name or substring
 */

public class IDName implements InDescriptor {

  protected String name;

	public IDName(In in) {
    name = in.getName();
  }

	public IDName(String name) {
    this.name = name;
  }
 
	/**
	 * The stored name is the Wildcard pattern, matched against the In's name.
	 */
	public boolean contains(In in) {
    return Wildcard.matches(in.getName(), name);
  }

  public String getString() {
    return name;
  }
}
