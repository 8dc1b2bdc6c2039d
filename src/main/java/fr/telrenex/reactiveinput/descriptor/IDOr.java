/*
 * Matches an In when any of its child descriptors matches, skipping IDError children; children are
 * filtered through DescriptorUtilities.getValid or parsed from a script, and getString writes them
 * back as one script.
 */
package fr.telrenex.reactiveinput.descriptor;

import fr.telrenex.reactiveinput.In;

public class IDOr implements InDescriptor, MetaID {
    // fields
    protected InDescriptor[] children;

    // constructors
    public IDOr( InDescriptor[] children) {
	this.children = DescriptorUtilities.getValid( children);
    }
    public IDOr( String script) {
	this.children = DescriptorUtilities.createIDs( script);
    }

    // comportement: InDescriptor
    public boolean contains( In in) {
	// Starts false, so an empty or all-error child list matches nothing; the loop stops at the
	// first match.
	boolean res = false;
	for (int i=0; i<children.length && !res; i++)
	    if (!(children[i] instanceof IDError)) res = children[i].contains( in);
	return res;
    }
    public String getString() {
	return DescriptorUtilities.getScript( children);
    }

    // comportement: MetaID
    public InDescriptor[] getChildren() {
	return children;
    }
}
