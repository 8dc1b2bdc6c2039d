package fr.telrenex.reactiveinput.descriptor;

import fr.telrenex.reactiveinput.Device;

/**
*
* This class provides a matching method for a device based on a single device
* descriptor. Such a descriptor can have a name (like a local reference) by
* which it can be referenced by following device descriptors.
* <br><tt>fr.telrenex.reactiveinput.descriptor.DDDeclare</tt>
*/

public class DDDeclare
  implements DeviceDescriptor, MetaDD {

  public DDDeclare(DeviceDescriptor p_descriptor) {
    this("", p_descriptor);
  }

  /**
   * Script form is "alias: descriptor", split at the first ": ", e.g. "m: x" gives alias "m".
   * Without a separator the alias is empty. Only the alias is trimmed.
   */
  public DDDeclare(String p_descriptorCouple) {
    String s_alias;
    String descriptorScript;
    int index = p_descriptorCouple.indexOf(OP);
    if (index != -1) {
      s_alias = p_descriptorCouple.substring(0, index);
      descriptorScript = p_descriptorCouple.substring(index + OP.length());
    } else {
      s_alias = "";
      descriptorScript = p_descriptorCouple;
    }
    s_alias = s_alias.trim();
    alias = s_alias;
    child = DescriptorUtilities.createDD(descriptorScript);
  }

  /**
   * The alias is stored as given, untrimmed, and may be null; getString checks for null.
   */
  public DDDeclare(String p_alias, DeviceDescriptor p_descriptor) {
    alias = p_alias;
    child = DescriptorUtilities.getValid(p_descriptor);
  }

  public boolean contains(Device p_device) {
    return (child.contains(p_device));
  }

  public String getAlias() {
    return alias;
  }

  public DeviceDescriptor[] getChildren() {
    DeviceDescriptor[] d = new DeviceDescriptor[1];
    d[0] = child;
    return d;
  }

  public String getString() {
    String childString = DescriptorUtilities.getScript(child);
    if ((alias != null) && (alias.length() != 0))
      return alias + OP + childString;
    // With no alias, a child script containing ": " would be read back as an alias.
    if (childString.indexOf(OP) == -1)
      return childString;
    else // leading separator keeps the alias empty when the script is parsed back
      return OP + childString;
  }

  String alias;
  protected DeviceDescriptor child;
  static final String OP = ": ";

}
