/*
 * Matches an Out whose name fits the stored pattern under Wildcard rules; getString returns the
 * pattern itself.
 */
package fr.telrenex.reactiveinput.descriptor;

import fr.telrenex.reactiveinput.Out;

public class ODName implements OutDescriptor {
    // fields
    protected String name = null;

    // constructors
    public ODName( Out out) {
	name = out.getName();
    }
    public ODName( String script) {
	name = script;
    }

    // comportement: OutDescriptor interface
    public boolean contains( Out out) {
	// A null name or pattern never matches.
	return Wildcard.matches( out.getName(), name);
    }

    public String getString() {
	return name;
    }
}
