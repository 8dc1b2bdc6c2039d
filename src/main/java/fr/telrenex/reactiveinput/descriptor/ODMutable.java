/*
 * Matches an Out whose isMutable equals the stored flag, which defaults to true.
 */
package fr.telrenex.reactiveinput.descriptor;

import fr.telrenex.reactiveinput.Out;

public class ODMutable implements OutDescriptor {
    // fields
    protected boolean value = true;
    // constructors
    public ODMutable() {
    }
    public ODMutable( boolean value) {
	this.value = value;
    }
    public ODMutable( Out out) {
	this.value = out.isMutable();
    }
    public ODMutable( String script) {
	// A null or empty script means true, matching getString, which writes true as empty and only
	// false through DescriptorUtilities.booleanToString.
	if ((script == null)||(script.equals("")))
	    value = true;
	else
	    value = DescriptorUtilities.stringToBoolean( script);
    }
    // comportement: OutDescriptor interface
    public boolean contains( Out out) {
	return out.isMutable() == value;
    }
    public String getString() {
	if (value) return "";
	else return DescriptorUtilities.booleanToString( false);
    }
}
