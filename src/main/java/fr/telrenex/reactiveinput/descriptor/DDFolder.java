package fr.telrenex.reactiveinput.descriptor;

import fr.telrenex.reactiveinput.Device;
import fr.telrenex.reactiveinput.DeviceFolder;
import fr.telrenex.reactiveinput.DeviceUtilities;

/**
*
* This class provides a matching method for the folder in which the prototype has been
* declared and stored.
* A device matches this descriptor only if this folder name matches the
* one given as parameter to the descriptor.
* <br><tt>fr.telrenex.reactiveinput.descriptor.DDFolder</tt>
*/

public class DDFolder
  implements DeviceDescriptor {
  /**
   * A null folder leaves name null.
   */
  public DDFolder(DeviceFolder p_folder) {
    if (p_folder == null) {
      name = null;
    } else {
      name = DescriptorUtilities.getFullFolderName(p_folder);
    }
  }

  public DDFolder(String p_name) {
    this.name = p_name;
  }

  /**
   * The match is against the folders of the device's prototype, not the device itself. Any folder
   * whose full name matches the pattern is enough. A null folder list never matches.
   */
  public boolean contains(Device p_device) {
    String pattern;
    Device prototype;
    DeviceFolder[] folders;
    boolean found = false;
    prototype = DeviceUtilities.getPrototype(p_device);
    folders = DeviceUtilities.getFolders(prototype);
    if (folders == null) {
      return false;
    } else {
      pattern = name;
      for (int index = 0; (index < folders.length) && (!found); ++index) {
        found = Wildcard.matches(DescriptorUtilities.getFullFolderName(folders[index]), pattern);
      }
    }
    return found;
  }

  public String getString() {
    return name;
  }

  protected String name;
}
