/*
 * Wraps the model, port and type strings that JCpnMouse reports for a device number into
 * descriptors that match devices by wildcard. The abstract base holds one pattern, taken either as
 * given or read from a DCpnMouse's current property. Each subclass only chooses which JCpnMouse
 * getter supplies that property. A device that is not a DCpnMouse never matches.
 */
package fr.telrenex.reactiveinput.descriptor;

import fr.telrenex.reactiveinput.Device;
import fr.telrenex.reactiveinput.devices.DCpnMouse;
import fr.telrenex.win32input.jcpnmouse.JCpnMouse;

/**
*
* This class defines simple device descriptors matching CPN devices.
*/

public class CPN {

  //----------------------------------------------------
  public static abstract class CpnDescriptor implements DeviceDescriptor {

    public CpnDescriptor(String p_propertyPattern) {
      value = p_propertyPattern;
    }

    public CpnDescriptor(Device p_device) {
      // Any other device stores the literal pattern "unknown".
      if (p_device instanceof DCpnMouse)
        value = getProperty(((DCpnMouse)p_device).getNumber());
      else
        value = "unknown";
    }

    /**
     * The base constructor calls this, so an override must not depend on subclass fields being
     * set.
     */
    public abstract String getProperty(int p_deviceNo);

    public boolean contains(Device p_device) {
      // The property is read again on each call, so a match reflects its current value rather than
      // the one seen at construction.
      if (p_device instanceof DCpnMouse)
        return Wildcard.matches(getProperty(((DCpnMouse)p_device).getNumber()), value);
      return false;
    }

    public String getString() {
      return value;
    }

    protected String value;
  };

  //----------------------------------------------------
  public static class DDModel extends CpnDescriptor {

    public DDModel(String p_propertyPattern) {
      super(p_propertyPattern);
    }

    public DDModel(Device p_device) {
      super(p_device);
    }

    public String getProperty(int p_deviceNo) {
      return JCpnMouse.getModel(p_deviceNo);
    }
  };


  //----------------------------------------------------
  public static class DDPort extends CpnDescriptor {

    public DDPort(String p_propertyPattern) {
      super(p_propertyPattern);
    }

    public DDPort(Device p_device) {
      super(p_device);
    }

    public String getProperty(int p_deviceNo) {
      return JCpnMouse.getPort(p_deviceNo);
    }
  };


  //----------------------------------------------------
  public static class DDType extends CpnDescriptor {

    public DDType(String p_propertyPattern) {
      super(p_propertyPattern);
    }

    public DDType(Device p_device) {
      super(p_device);
    }

    public String getProperty(int p_deviceNo) {
      return JCpnMouse.getType(p_deviceNo);
    }
  };

}// CPN
