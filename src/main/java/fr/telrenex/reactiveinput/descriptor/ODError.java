/*
 * Holds a script that could not be used, optionally tagged '[prefix]', and never matches; ODAnd
 * and ODOr skip it, and getChildren gives null.
 */
package fr.telrenex.reactiveinput.descriptor;

import fr.telrenex.reactiveinput.Out;

public class ODError implements OutDescriptor, MetaOD {
    protected String s;
    public ODError( String script) {
	this( script, null);
    }
    public ODError( String script, String prefix) {
	// [prefix]script
	if (prefix == null) s = script;
	else s = "["+prefix+"]"+script;
    }
    public boolean contains( Out out) {
	return false;
    }
    public String getString() {
	// A null script with no prefix reads back as the empty string.
	if (s == null) return "";
	else return s;
    }
    // comportement: MetaOD interface
    public OutDescriptor[] getChildren() {
	return null;
    }
}
