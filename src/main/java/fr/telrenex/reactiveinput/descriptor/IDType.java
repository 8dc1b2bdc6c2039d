/*
 * Matches an In by slot type through SlotType.isSubtype: a mutable In is tested on its supertype,
 * a fixed one on its exact type.
 */
package fr.telrenex.reactiveinput.descriptor;

import fr.telrenex.reactiveinput.In;
import fr.telrenex.reactiveinput.SlotType;

public class IDType implements InDescriptor {
    // fields
    protected int type = -1;

    // constructors
    public IDType( int type) {
	this.type = type;
    }
    public IDType( In in) {
	// Keeps the supertype, not the exact type, of the sample In.
	type = in.getSupertype();
    }
    public IDType( String script) {
	type = SlotType.toType( script);
    }

    // comportement: InDescriptor interface
    public boolean contains( In in) {
	if (in.isMutable()) return SlotType.isSubtype( in.getSupertype(), type);
	else return SlotType.isSubtype( in.getType(), type);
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
