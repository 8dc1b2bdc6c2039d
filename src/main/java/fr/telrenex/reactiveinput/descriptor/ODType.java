/*
 * Matches an Out by slot type through SlotType.isSubtype: a mutable Out is tested on its
 * supertype, a fixed one on its exact type.
 */
package fr.telrenex.reactiveinput.descriptor;

import fr.telrenex.reactiveinput.Out;
import fr.telrenex.reactiveinput.SlotType;

public class ODType implements OutDescriptor {
    // fields
    protected int type = -1;

    // constructors
    public ODType( int type) {
	this.type = type;
    }
    public ODType( Out out) {
	// Keeps the supertype, not the exact type, of the sample Out.
	type = out.getSupertype();
    }
    public ODType( String script) {
	type = SlotType.toType( script);
    }

    // comportement: OutDescriptor interface
    public boolean contains( Out out) {
	if (out.isMutable()) return SlotType.isSubtype( out.getSupertype(), type);
	else return SlotType.isSubtype( out.getType(), type);
    }

    public String getString() {
	// -1 marks no type and gives a null script.
	if (type == -1) return null;
	else return SlotType.toString( type);
    }
    public int getType() {
	return type;
    }
}
