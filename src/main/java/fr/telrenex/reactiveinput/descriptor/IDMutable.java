/*
 * Matches Ins whose mutability equals the stored flag, which defaults to true. Null or empty text
 * also means true, and any other text is true only for "yes" in any case.
 */
package fr.telrenex.reactiveinput.descriptor;

import fr.telrenex.reactiveinput.In;

/** A InDescriptor that matches mutabilty */

public class IDMutable implements InDescriptor {

  protected boolean value = true;

  public IDMutable() {
  }

  public IDMutable(In in) {
    value = in.isMutable();
  }

  public IDMutable(String string) {
    if ((string == null) || (string.equals(""))) {
      value = true;
    }
    else {
      value = DescriptorUtilities.stringToBoolean(string);
    }
  }

  public IDMutable(boolean b) {
    value = b;
  }

  public boolean contains(In in) {
    return in.isMutable() == value;
  }  
 
  /**
   * true is written as an empty argument, so the keyword alone reparses to true through the
   * empty-string rule; false is written as "no".
   */
  public String getString() {
    if (value) {
      return "";
    }
    else {
      return DescriptorUtilities.booleanToString(false);
    }
  }
}
