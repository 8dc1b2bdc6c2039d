/*
 * Matches an Out only when every child other than ODError matches; children are filtered through
 * DescriptorUtilities.getValid or parsed from a script, and getString writes them back as one
 * script.
 */
package fr.telrenex.reactiveinput.descriptor;

import fr.telrenex.reactiveinput.Out;

public class ODAnd implements OutDescriptor, MetaOD {
    // fields
    protected OutDescriptor[] children;

    // constructors
    public ODAnd( OutDescriptor[] children) {
	this.children = DescriptorUtilities.getValid( children);
    }
    public ODAnd( String script) {
	this.children = DescriptorUtilities.createODs( script);
    }

    // comportement: OutDescriptor
    public boolean contains( Out out) {
	// Starts true, so an empty or all-error list matches any Out; the loop ends at the first
	// failing child.
	boolean res = true;
	for (int i=0; i<children.length && res; i++)
	    // ODError returns false so must be ignored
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
