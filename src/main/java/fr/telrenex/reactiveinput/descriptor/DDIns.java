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
    ids = new IDDeclare[p_descriptors.length];
    for (i = 0; i < p_descriptors.length; i++) {
      InDescriptor id;
      id = p_descriptors[i];
      if (id instanceof IDDeclare) {
        ids[i] = (IDDeclare)id;
      } else {
        ids[i] = new IDDeclare("", id);
      }
    }
  }

  /**
   * Only the reference's non-dynamic ins are required, so devices lacking its dynamic ins can
   * still match.
   */
  public DDIns(Device p_reference) {
    In[] ins;
    Vector importantIds;
    int i;
    ins = p_reference.getIns();
    importantIds = new Vector();
    for (i = 0; i < ins.length; i++)
      if (!ins[i].isDynamic())
        importantIds.add(new IDDeclare(DescriptorUtilities.getDefaultDescriptor(ins[i])));
    ids = DescriptorUtilities.toIDDs(importantIds);
  }

  /**
   * Each list element is parsed by the IDDeclare string constructor.
   */
  public DDIns(String p_descriptorSet) {
    Vector idScripts;
    String[] descriptorScripts; // to be processed
    idScripts = new Vector();
    descriptorScripts = ScriptUtilities.listElements(p_descriptorSet);
    for (int i = 0; i < descriptorScripts.length; i++) {
      idScripts.add(new IDDeclare(descriptorScripts[i]));
    }
    ids = DescriptorUtilities.toIDDs(idScripts);
  }

  /**
   * Finder pairs the descriptors with the device's ins; only a complete match counts.
   */
  public boolean contains(Device p_device) {
    return (Finder.isComplete(Finder.findInMatch(p_device, ids)));
    //@fixme la notion de match complet n'est pas vraiment claire...
  }

  public InDescriptor[] getChildren() {
    return ids;
  }

  /**
   * Lists each declaration's script so the string constructor can read it back.
   */
  public String getString() {
    String[] idStrings = new String[ids.length];
    for (int i = 0; i < ids.length; i++)
      idStrings[i] = ids[i].getString();
    return ScriptUtilities.listScript(idStrings);
  }

  protected IDDeclare[] ids;

}
