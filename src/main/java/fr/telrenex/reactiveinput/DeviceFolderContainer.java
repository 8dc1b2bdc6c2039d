package fr.telrenex.reactiveinput;

/**
 * Something holding device folders.
 */
public interface DeviceFolderContainer {

	DeviceFolder[] getSubfolders();

	void add(DeviceFolder folder);
}
