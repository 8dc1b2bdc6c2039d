/*
 * Matches every Out; its script is empty, and the string constructor ignores its argument.
 */
package fr.telrenex.reactiveinput.descriptor;

import fr.telrenex.reactiveinput.Out;

public class ODAny implements OutDescriptor {
    public ODAny() {
    }
    public ODAny( String script) {
    }

    // comportement: OutDescriptor
    public boolean contains( Out out) {
	return true;
    }
    public String getString() {
	return "";
    }
}
