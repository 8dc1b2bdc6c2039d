package fr.telrenex.reactiveinput.descriptor;

/**
 * Gives the child DeviceDescriptors of a composite descriptor so they can be walked.
 */
public interface MetaDD  {
    DeviceDescriptor[] getChildren();
}
