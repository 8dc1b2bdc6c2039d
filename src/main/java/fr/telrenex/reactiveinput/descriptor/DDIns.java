package fr.telrenex.reactiveinput.descriptor;

import fr.telrenex.reactiveinput.Device;
import fr.telrenex.reactiveinput.Finder;
import fr.telrenex.reactiveinput.In;
import fr.telrenex.reactiveinput.ScriptUtilities;

import java.util.Vector;

/** This class provides a matching method for a device based on a set of ordered
*   device name descriptors which should be available with the device.
*   Each device descriptor has to match a distinct (different) in of the device; the order
*   of the in descriptors is irrelevant but each in has to have a different name. A device
*   always matches if this set is empty.
*   <br><tt>fr.telrenex.reactiveinput.descriptor.DDIns</tt>
*
*    @see fr.telrenex.reactiveinput.Device#getIns()
*/

public class DDIns
  implements DeviceDescriptor, MetaID {

  /**
   * Every descriptor is wrapped in an IDDeclare with an empty alias unless it already is one;
   * length and order are kept.
   */
  public DDIns(InDescriptor[] p_descriptors) {
    int i;
    ods = new IDDeclare[p_descriptors.length];
    for (i = 0; i < p_descriptors.length; i++) {
      InDescriptor od;
      od = p_descriptors[i];
      if (od instanceof IDDeclare) {
        ods[i] = (IDDeclare)od;
      } else {
        ods[i] = new IDDeclare("", od);
      }
    }
  }

  /**
   * Only the reference's non-dynamic ins are required, so devices lacking its dynamic ins can
   * still match.
   */
  public DDIns(Device p_reference) {
    In[] ins;
    Vector importantOds;
    int i;
    ins = p_reference.getIns();
    importantOds = new Vector();
    for (i = 0; i < ins.length; i++)
      if (!ins[i].isDynamic())
        importantOds.add(new IDDeclare(DescriptorUtilities.getDefaultDescriptor(ins[i])));
    ods = DescriptorUtilities.toIDDs(importantOds);
  }

  /**
   * Each list element is parsed by the IDDeclare string constructor.
   */
  public DDIns(String p_descriptorSet) {
    Vector odScripts;
    String[] descriptorScripts; // to be processed
    odScripts = new Vector();
    descriptorScripts = ScriptUtilities.listElements(p_descriptorSet);
    for (int i = 0; i < descriptorScripts.length; i++) {
      odScripts.add(new IDDeclare(descriptorScripts[i]));
    }
    ods = DescriptorUtilities.toIDDs(odScripts);
  }

  /**
   * Finder pairs the descriptors with the device's ins; only a complete match counts.
   */
  public boolean contains(Device p_device) {
    return (Finder.isComplete(Finder.findInMatch(p_device, ods)));
    //@fixme la notion de match complet n'est pas vraiment claire...
  }

  public InDescriptor[] getChildren() {
    return ods;
  }

  /**
   * Lists each declaration's script so the string constructor can read it back.
   */
  public String getString() {
    String[] odStrings = new String[ods.length];
    for (int i = 0; i < ods.length; i++)
      odStrings[i] = ods[i].getString();
    return ScriptUtilities.listScript(odStrings);
  }

  protected IDDeclare[] ods;

}
