/*
 * Matches an Out by its position in its parent's getOuts array; -1 means no index, which never
 * matches and writes a null script.
 */
package fr.telrenex.reactiveinput.descriptor;

import fr.telrenex.reactiveinput.Out;

public class ODIndex implements OutDescriptor {
    // fields
    protected int index = -1;

    // constructors
    public ODIndex( int index) {
	this.index = index;
    }
    public ODIndex( Out out) {
	this.index = getIndex(out);
    }
    public ODIndex( String script) {
	// Integer.valueOf throws NumberFormatException on non-numeric text.
	this.index = Integer.valueOf( script);
    }

    // comportement: OutDescriptor interface
    public boolean contains( Out out) {
	if (index == -1) return false;
	else return getIndex( out) == index;
    }

    static private int getIndex( Out out) {
	Out[] outs = out.getParent().getOuts();
	int i;
	// Compares by reference, so with outs {a, b, c} and out b it stops at 1; an Out absent from
	// the array gives -1.
	for (i=0; i<outs.length && outs[i] != out; i++);
	return (i<outs.length)?i:-1;
    }

    public String getString() {
	if (index == -1) return null;
	else return String.valueOf( index);
    }
}
