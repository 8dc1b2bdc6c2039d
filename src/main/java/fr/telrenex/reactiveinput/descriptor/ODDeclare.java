/*
 * Wraps one child descriptor under an optional alias, written in scripts as the alias, then ': ',
 * then the child's script; matching goes to the child unchanged.
 */
package fr.telrenex.reactiveinput.descriptor;

import fr.telrenex.reactiveinput.Out;

public class ODDeclare implements OutDescriptor, MetaOD {
    // constants:
    static final String OP = ": ";
    // fields
    String alias;
    protected OutDescriptor child;

    // constructors
    public ODDeclare( OutDescriptor child) {
	this( "", child);
    }
    public ODDeclare( String alias, OutDescriptor child) {
	this.alias = alias;
	this.child = DescriptorUtilities.getValid( child);
    }
    public ODDeclare( String script) {
	String al = "";
	// Only the first ': ' splits, so 'a: b: c' gives alias 'a' and child script 'b: c'.
	int index = script.indexOf( OP);
	if (index != -1) {
	    al = script.substring( 0, index);
	    script = script.substring( index+OP.length());
	}
	this.alias = al.trim();
	this.child = DescriptorUtilities.createOD( script);
    }

    // comportement: OutDescriptor
    public boolean contains( Out out) {
	return child.contains( out);
    }

    public String getString() {
	String res = DescriptorUtilities.getScript( child);
	// With no alias but a child script holding ': ', a leading ': ' is added so reparsing yields
	// an empty alias instead of cutting the child: 'b: c' becomes ': b: c'.
	if (alias.length() == 0)
	    if (res.indexOf( OP) == -1)
		return res;
	    else return OP+res;
	return alias+OP+res;
    }
    public String getAlias() {
	return alias;
    }
    // comportement: MetaOD interface
    public OutDescriptor[] getChildren() {
	return new OutDescriptor[]{child};
    }
}
