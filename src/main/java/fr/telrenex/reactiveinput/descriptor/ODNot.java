package fr.telrenex.reactiveinput.descriptor;

import fr.telrenex.reactiveinput.Out;

public class ODNot implements OutDescriptor, MetaOD {
    // fields
    protected OutDescriptor child;

    // constructors
    public ODNot( OutDescriptor child) {
	this.child = DescriptorUtilities.getValid( child);
    }
    public ODNot( String script) {
	this.child = DescriptorUtilities.createOD( script);
    }

    // comportement: OutDescriptor
    public boolean contains( Out out) {
	// ODError returns false, so the child's result is not inverted.
	if (!(child instanceof ODError)) return !(child.contains( out));
	else return false;
    }
    /**
     * Only the child's script is returned; the negation does not appear in it.
     */
    public String getString() {
	return DescriptorUtilities.getScript( child);
    }

    // comportement: MetaOD interface
    public OutDescriptor[] getChildren() {
	return new OutDescriptor[]{child};
    }
}
