package fr.telrenex.reactiveinput.descriptor;

/**
 * Gives the child InDescriptors of a composite descriptor so they can be walked.
 */
public interface MetaID  {
    InDescriptor[] getChildren();
}
