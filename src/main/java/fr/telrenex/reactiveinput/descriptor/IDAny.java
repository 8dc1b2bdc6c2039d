package fr.telrenex.reactiveinput.descriptor;

import fr.telrenex.reactiveinput.In;

/**
 *	A InDescriptor that returns any In.
 * Useful for returning default values in Device.
 */

public class IDAny implements InDescriptor{


  public IDAny() {
  }

  /**
   * The string is ignored; the constructor exists so the keyword can be built from a script.
   */
  public IDAny(String str) {
  }

 
  public boolean contains(In in) {
    return true;
  }

  /**
   * Empty, so the descriptor is written as its bare keyword.
   */
  public String getString() {
    return "";
  }
}
