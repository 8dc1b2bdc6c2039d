/*
 * Holds parallel arrays of property names and values. They are built either from a reference
 * device's properties or by parsing a list script of name=value elements. Matching hands both
 * arrays to Finder.deviceProperties for the device and then returns true whatever that call does.
 * getString rebuilds a list of name=value elements with delimiters added back to the values, the
 * reverse of the string constructor's parsing.
 */
package fr.telrenex.reactiveinput.descriptor;

import fr.telrenex.reactiveinput.Device;
import fr.telrenex.reactiveinput.DeviceUtilities;
import fr.telrenex.reactiveinput.Finder;
import fr.telrenex.reactiveinput.ScriptUtilities;

import java.util.Vector;

/** This class provides a matching method based on a set of pairs
*   {<property name>, <property value>}.
*   The pairs are handed to the finder for the device and a device always matches.
*   <br><tt>fr.telrenex.reactiveinput.descriptor.DDProperties</tt>
*/

public class DDProperties
  implements DeviceDescriptor, MetaDD {

  public DDProperties(Device p_reference) {
    String[] d_properties;
    String[] d_values;
    Vector propertyScripts;
    Vector valueScripts;
      propertyScripts = new Vector();
      valueScripts = new Vector();
    d_properties = DeviceUtilities.getProperties(p_reference);

    int i;
    for (i = 0; i < d_properties.length; i++) {
      String currentPropertyValue;
      currentPropertyValue = DeviceUtilities.getGenericPropertyValue(p_reference, d_properties[i]);
      // Properties whose value renders as the text "null" are skipped, and both vectors grow
      // together so names and values stay aligned by index.
      if (!currentPropertyValue.equals("null")) {
        propertyScripts.add(d_properties[i]);
        valueScripts.add(currentPropertyValue);
      }
    }
    properties = ScriptUtilities.toStrings(propertyScripts);
    values = ScriptUtilities.toStrings(valueScripts);
  }

  public DDProperties(String p_propertyValueScripts) {
    String[] propertyValueScripts;
    Vector propertyScripts;
    Vector valueScripts;
    propertyValueScripts = ScriptUtilities.listElements(p_propertyValueScripts);
    propertyScripts = new Vector();
    valueScripts = new Vector();
    for (int i = 0; i < propertyValueScripts.length; i++) {
      String currentPropertyValueScript;
      String propertyScript;
      String valueScript;
      int index;
      currentPropertyValueScript = propertyValueScripts[i].trim();
      index = currentPropertyValueScript.indexOf(OP);
      // The name must be non-empty and at least one character must follow "=". For example "a=b"
      // (index 1, length 3) is kept, while "=b" and "a=" are dropped without error.
      if ((index > 0) && (index < (currentPropertyValueScript.length()-1))) {
        propertyScript = currentPropertyValueScript.substring(0, index);
        valueScript = currentPropertyValueScript.substring(index+OP.length());
        // Undoes the addDelimiters applied in getString, so a script can be read back.
        valueScript = ScriptUtilities.removeDelimiters(valueScript);
        propertyScripts.add(propertyScript);
        valueScripts.add(valueScript);
      }
    }
    properties = ScriptUtilities.toStrings(propertyScripts);
    values = ScriptUtilities.toStrings(valueScripts);
  }

  public boolean contains(Device p_device) {
    boolean result = true;
    // The return value is not read, so every device matches.
    Finder.deviceProperties(p_device, properties, values);
    return result;
  }

  public DeviceDescriptor[] getChildren() {
    return null;
  }

  public String getString() {
    String[] propertiesValueScripts = new String[properties.length];
    for (int i = 0; i < properties.length; i++) {
      propertiesValueScripts[i] = properties[i]+ OP + ScriptUtilities.addDelimiters(values[i]);
    }
    return ScriptUtilities.listScript(propertiesValueScripts);
  }

  String[] properties = null;
  String[] values = null;
  static String OP = "=";

}
