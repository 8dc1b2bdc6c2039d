package fr.telrenex.reactiveinput.devices;

import fr.telrenex.reactiveinput.AbstractFolder;
import fr.telrenex.reactiveinput.Device;
import fr.telrenex.reactiveinput.DeviceFolder;
import fr.telrenex.reactiveinput.DeviceFolderContainer;
import fr.telrenex.reactiveinput.SystemFolder;
import fr.telrenex.reactiveinput.descriptor.DDAny;
import fr.telrenex.reactiveinput.descriptor.DescriptorUtilities;
import fr.telrenex.reactiveinput.descriptor.DeviceDescriptor;
import fr.telrenex.reactiveinput.net.ConfigurationSession;

import java.io.File;
import java.io.FileInputStream;

/**
 * Devices declared by remote clients through a configuration session.
 */
public class FNet extends SystemFolder {
    String netMsg = "";

    public FNet(ConfigurationSession sess) {
        super(sess.getName());
        addDevices(sess);
    }

    /**
     * Reads the whole content of the given file as text, or returns null on failure.
     */
    public String readDeviceList(File f) {
	byte[] tab = null;
	try (FileInputStream in = new FileInputStream(f)) {
	    tab = new byte[in.available()];
	    in.read(tab);
	} catch(Exception e) { return null; }
	return new String(tab);
    }
    
    /**
     * Adds several devices to this.
     * Reads the declarations sent by the session, creates the devices and adds them to this folder.
     */
    public void addDevices(ConfigurationSession sess) {
	String devdecls = sess.getSentDevices();
	if ( devdecls == null || devdecls.length() == 0) return;
        DeviceDescriptor[] descrs = DescriptorUtilities.createDDDeclares(devdecls);
	for (int i = 0; i < descrs.length; i++) {
	    DNet nd = new DNet(descrs[i], sess);
	    // A device with a null or empty ID is never added. Only an error line is recorded for the
	    // client.
	    if (nd.getID() == null || nd.getID().length() == 0) {
		clientError("Alias missing in declaration: Device not added.");
	    } else {
		String subfolder = nd.getClientSubfolder();
		if (subfolder != null && subfolder.length() > 0) {
		    getOrCreateFolder(this, subfolder).add(nd);
		} else {
		    add(nd);
		}
		// Messages only build up in netMsg here and are not printed.
		clientMsg("Added device " + nd.getID() + ": ");
		clientMsg(nd.getMessagesForClient() + "\n");
	    }
	}
    }

    /** Gets an existing folder of the given name.
     *  If none exists, creates it and adds it to the parent.
     *  Dotted names are resolved as nested folders.
     * @param parent  The parent folder.
     * @param name  The name that will be given to newly created folder.
     */
    private Child getOrCreateFolder(DeviceFolderContainer parent, String name) {
	String psubName = name;
	String ssubName = null;
	int index = name.indexOf(".");
	// Only the first dot splits the name, and the rest recurses, so "a.b.c" becomes folder "a"
	// holding "b" holding "c". A trailing dot is not split, so "a." names one folder "a.".
	if (index != -1 && (index < name.length() - 1)) {
	    psubName = name.substring(0, index);
	    ssubName = name.substring(index + 1); 
	}
	DeviceFolder[] subf = parent.getSubfolders();
	Child wcNew = null;
	// The first subfolder with a matching name is reused. It must be a Child, or the cast fails.
	for (int i = 0; i < subf.length && wcNew == null; i++) {
	    if (subf[i].getName().equals(psubName)) {
		wcNew = (Child) subf[i];
	    }
	}
	if (wcNew == null) {
	    // New folders keep this FNet, not the parent, so nested folders take their defaults from
	    // this root.
	    wcNew = new Child(this, psubName);
	    parent.add(wcNew);
	}
	if (ssubName == null || ssubName.length() == 0) {
	    return wcNew;
	} else {
	    return getOrCreateFolder(wcNew, ssubName);
	}
    }

    public DeviceDescriptor getDefaultDescriptor() {return new DDAny();}


    private void sendMessagesToClient() {
	System.out.println(netMsg);
	// Clearing after printing keeps old messages from being sent twice.
	netMsg = "";
    }

    private void clientMsg(String s) {
	netMsg = netMsg + s + "\n";
    }

    private void clientError(String s) {
	netMsg = netMsg + "** ERROR: " + s + "\n"; 
    }

    private void clientWarning(String s) {
	netMsg = netMsg + "* WARNING: " + s + "\n"; 
    }

    static class Child extends AbstractFolder {
	FNet netparent;
        public Child(FNet parent, String name) {
	    super(name);
	    netparent = parent;
	}
	/**
	 * Defaults come from the owning FNet, so every level gets DDAny.
	 */
	public DeviceDescriptor getDefaultDescriptor() {
	    return netparent.getDefaultDescriptor();
	}
	public DeviceDescriptor getDefaultDescriptor(Device d) {
	    return netparent.getDefaultDescriptor(d);
	}
    }
}
