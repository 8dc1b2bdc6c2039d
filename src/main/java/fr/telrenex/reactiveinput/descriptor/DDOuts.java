package fr.telrenex.reactiveinput.descriptor;

import fr.telrenex.reactiveinput.Device;
import fr.telrenex.reactiveinput.Finder;
import fr.telrenex.reactiveinput.Out;
import fr.telrenex.reactiveinput.ScriptUtilities;

import java.util.Vector;

/**
*
* This class provides a matching method for a device based on a set
* of ordered out descriptors which should be available with the device.
* Each device descriptor has to match a distinct (different) out of the device; the order
* of the out descriptors is irrelevant but each out has to have a different name.
* <p> A device always matches if this set is empty.<br>
* <tt>fr.telrenex.reactiveinput.descriptor.DDOuts</tt>
*
*    @see fr.telrenex.reactiveinput.Device#getOuts()
*/

public class DDOuts
  implements DeviceDescriptor, MetaOD {

  /**
   * Every descriptor is wrapped in an ODDeclare with an empty alias unless it already is one;
   * length and order are kept.
   */
  public DDOuts(OutDescriptor[] p_descriptors) {
    int i;
    ods = new ODDeclare[p_descriptors.length];
    for (i = 0; i < p_descriptors.length; i++) {
      OutDescriptor od;
      od = p_descriptors[i];
      if (od instanceof ODDeclare) {
        ods[i] = (ODDeclare)od;
      } else {
        ods[i] = new ODDeclare("", od);
      }
    }
  }

  /**
   * Only the reference's non-dynamic outs are required, so devices lacking its dynamic outs can
   * still match.
   */
  public DDOuts(Device p_reference) {
    Out[] outs;
    Vector importantOds;
    int i;
    outs = p_reference.getOuts();
    importantOds = new Vector();
    for (i = 0; i < outs.length; i++)
      if (!outs[i].isDynamic())
        importantOds.add(new ODDeclare(DescriptorUtilities.getDefaultDescriptor(outs[i])));
    ods = DescriptorUtilities.toODDs(importantOds);
  }

  /**
   * Each list element is parsed by the ODDeclare string constructor.
   */
  public DDOuts(String p_descriptorSet) {
    Vector odScripts;
    String[] descriptorScripts; // to be processed
    odScripts = new Vector();
    descriptorScripts = ScriptUtilities.listElements(p_descriptorSet);
    for (int i = 0; i < descriptorScripts.length; i++)
      odScripts.add(new ODDeclare(descriptorScripts[i]));
    ods = DescriptorUtilities.toODDs(odScripts);
  }

  /**
   * Finder pairs the descriptors with the device's outs; only a complete match counts.
   */
  public boolean contains(Device p_device) {
    return Finder.isComplete(Finder.findOutMatch(p_device, ods));
  }

  public OutDescriptor[] getChildren() {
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

  protected ODDeclare[] ods;

}
