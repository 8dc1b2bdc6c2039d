package fr.telrenex.reactiveinput;

/**
 * Description and help of a device, for the editor.
 */
public interface DeviceInfo {

	String getDescription();

	String getHelp();
}
