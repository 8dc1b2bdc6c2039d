package fr.telrenex.reactiveinput.descriptor;

import fr.telrenex.reactiveinput.Out;

/**
 * Test over Out objects, with getString giving the script form of the test.
 */
public interface OutDescriptor  {
    boolean contains( Out out);
    String getString();
}
