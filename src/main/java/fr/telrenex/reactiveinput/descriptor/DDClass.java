package fr.telrenex.reactiveinput.descriptor;

import fr.telrenex.reactiveinput.Device;

/**
*
* This class provides a matching method to compare the current device and
* a device descriptor. A device matches this descriptor only if its class
* is the class of this descriptor or a subclass of it.
* <br><tt>fr.telrenex.reactiveinput.descriptor.DDClass</tt>
*/

public class DDClass
  implements DeviceDescriptor {

  /**
   * p_reference must be non-null; its runtime class and its subclasses match.
   */
  public DDClass(Device p_reference) {
    this(p_reference.getClass());
  }

  public DDClass(Class p_class) {
    deviceClass = p_class;
    deviceClassName = getShortClassName(deviceClass.getName());
  }

  /**
   * A null or unresolvable name leaves deviceClass null, so contains always returns false while
   * getString still returns the name.
   */
  public DDClass(String p_className) {
    deviceClassName = p_className;
    if (deviceClassName != null)
      try {
        deviceClass = Class.forName(getFullClassName(deviceClassName));
      } catch (ClassNotFoundException e) {
        deviceClass = null;
      }
  }

  public boolean contains(Device p_device) {
    if (deviceClass == null)
      return false;
    // isAssignableFrom makes subclasses match as well; p_device must be non-null.
    return deviceClass.isAssignableFrom(p_device.getClass());
  }

  public String getString() {
    return deviceClassName;
  }

  /**
  *
  * Return a class name from class short name.
  *
  */

  static String getFullClassName(String p_shortClassName) {
    // "Device" maps to fr.telrenex.reactiveinput.Device, and a dotless name is taken from the devices
    // package, e.g. "DCpnMouse" becomes "fr.telrenex.reactiveinput.devices.DCpnMouse"; dotted names
    // pass unchanged.
    String className;
    className = p_shortClassName;
    if (className.equals("Device"))
      className = devicePackageName + ".Device";
    else if (className.indexOf(".") == -1)
      className = devicesPackageName + "." + className;
    return className;
  }

  /**
  *
  * Return a class short name from class name.
  *
  */

  static String getShortClassName(String p_className) {
    // Inverse of getFullClassName, e.g. "fr.telrenex.reactiveinput.devices.DCpnMouse" becomes
    // "DCpnMouse".
    String topDevicesPackage;
    String className;
    className = p_className;
    if (className.equals(devicePackageName + ".Device"))
      className = "Device";
    else {
      topDevicesPackage = devicesPackageName;
      int index = className.indexOf(topDevicesPackage);
      if (index != -1) {
        // The +1 skips the dot after the package name.
        className = className.substring(index + topDevicesPackage.length() + 1);
        // A class in a subpackage of devices keeps its full name, since a dotted short name would
        // not resolve back to the devices package.
        if (className.indexOf(".") != -1)
          className = p_className;
      }
    }
    return className;
  }

  protected Class deviceClass;
  protected String deviceClassName;
  final static String devicePackageName = "fr.telrenex.reactiveinput";
  final static String devicesPackageName = devicePackageName + ".devices";
}
