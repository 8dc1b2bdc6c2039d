package fr.telrenex.reactiveinput.descriptor;

import fr.telrenex.reactiveinput.In;

/**
 * Test over In objects, with getString giving the script form of the test.
 */
public interface InDescriptor  {
    boolean contains( In in);
    String getString();
}
