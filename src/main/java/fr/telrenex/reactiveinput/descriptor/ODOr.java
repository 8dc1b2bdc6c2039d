/*
 * Matches an Out when any child other than ODError matches; children are filtered through
 * DescriptorUtilities.getValid or parsed from a script, and getString writes them back as one
 * script.
 */
package fr.telrenex.reactiveinput.descriptor;

import fr.telrenex.reactiveinput.Out;

public class ODOr implements OutDescriptor, MetaOD {
    // fields
    protected OutDescriptor[] children;

    // constructors
    public ODOr( OutDescriptor[] children) {
	this.children = DescriptorUtilities.getValid( children);
    }
    public ODOr( String script) {
	this.children = DescriptorUtilities.createODs( script);
    }

    // comportement: OutDescriptor
    public boolean contains( Out out) {
	// Starts false, so an empty or all-error list matches no Out; the loop stops at the first
	// match.
	boolean res = false;
	for (int i=0; i<children.length && !res; i++)
	    if (!(children[i] instanceof ODError)) res = children[i].contains( out);
	return res;
    }
    public String getString() {
	return DescriptorUtilities.getScript( children);
    }

    // comportement: MetaOD interface
    public OutDescriptor[] getChildren() {
	return children;
    }
}
