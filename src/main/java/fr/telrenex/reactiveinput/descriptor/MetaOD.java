package fr.telrenex.reactiveinput.descriptor;

/**
 * Gives the child OutDescriptors of a composite; ODError returns null here.
 */
public interface MetaOD  {
    OutDescriptor[] getChildren();
}
