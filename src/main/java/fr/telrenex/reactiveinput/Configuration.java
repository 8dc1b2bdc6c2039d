package fr.telrenex.reactiveinput;

import fr.telrenex.reactiveinput.descriptor.DDAnd;
import fr.telrenex.reactiveinput.descriptor.DDDeclare;
import fr.telrenex.reactiveinput.descriptor.DDError;
import fr.telrenex.reactiveinput.descriptor.DDProperties;
import fr.telrenex.reactiveinput.descriptor.DescriptorUtilities;
import fr.telrenex.reactiveinput.descriptor.DeviceDescriptor;
import fr.telrenex.reactiveinput.devices.FRoot;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * The device instances of a configuration, their connections, the context they open with and the
 * root folder of the prototypes they are copied from.
 */
public class Configuration {
	private final OpenContext context;
	private final FRoot root;
	private final Vector devices = new Vector();
	private final Map aliases = new HashMap();
	private ReactiveMachine machine;

	/**
	 * Builds the default root folder.
	 */
	public Configuration(OpenContext context) {
		this(context, new FRoot(context == null ? null : context.getJFrameValue()));
	}

	public Configuration(OpenContext context, FRoot root) {
		this.context = context;
		this.root = root;
	}

	public OpenContext getContext() {
		return context;
	}

	public FRoot getRoot() {
		return root;
	}

	public Device[] getDevices() {
		return (Device[]) devices.toArray(new Device[devices.size()]);
	}

	/**
	 * Adds the device under an alias made from its name.
	 */
	public void add(Device device) {
		add(device, null);
	}

	/**
	 * Adds the device under the alias, or under one made from its name when the alias is null or
	 * taken.
	 */
	public void add(Device device, String alias) {
		String base = alias;
		if (base == null)
			base = String.valueOf(device.getName()).replaceAll("[^A-Za-z0-9_]", "_") + "1";
		String unique = base;
		for (int i = 2; aliases.containsValue(unique); i++)
			unique = base.replaceAll("[0-9]*$", "") + i;
		aliases.put(device, unique);
		devices.add(device);
	}

	/**
	 * @return the unique name of the device in this configuration and its files
	 */
	public String getAlias(Device device) {
		return (String) aliases.get(device);
	}

	/**
	 * Removes the device and its connections.
	 */
	public void remove(Device device) {
		In[] ins = device.getIns();
		for (int i = 0; i < ins.length; i++)
			disconnect(ins[i]);
		Out[] outs = device.getOuts();
		for (int i = 0; i < outs.length; i++) {
			In[] targets = outs[i].getConnected();
			for (int j = 0; j < targets.length; j++)
				disconnect(targets[j]);
		}
		devices.remove(device);
		aliases.remove(device);
	}

	/**
	 * Connects out to in, then mutates the devices concerned.
	 *
	 * @return false when the types do not fit
	 */
	public boolean connect(Out out, In in) {
		if (!in.connect(out))
			return false;
		mutateFrom(in, new HashSet());
		return true;
	}

	public void disconnect(In in) {
		if (in.isConnected()) {
			in.disconnect();
			mutateFrom(in, new HashSet());
		}
	}

	private static boolean isTrigger(MutableDevice device, In in) {
		Slot[] triggers = device.getMutationTriggers();
		for (int i = 0; i < triggers.length; i++)
			if (triggers[i] == in)
				return true;
		return false;
	}

	/**
	 * Mutates the device of in when in is one of its triggers, then the devices downstream of each
	 * out whose type changed.
	 */
	private void mutateFrom(In in, Set done) {
		Device device = in.getParent();
		if (device instanceof MutableDevice && isTrigger((MutableDevice) device, in) && done.add(device))
			mutate((MutableDevice) device, done);
	}

	private void mutate(MutableDevice device, Set done) {
		Out[] outs = device.getOuts();
		int[] types = new int[outs.length];
		for (int i = 0; i < outs.length; i++)
			types[i] = outs[i].getType();
		device.mutate();
		for (int i = 0; i < outs.length; i++)
			if (outs[i].getType() != types[i]) {
				In[] targets = outs[i].getConnected();
				for (int j = 0; j < targets.length; j++)
					mutateFrom(targets[j], done);
			}
	}

	/**
	 * @return the devices, each after those that feed it (in the order they were added otherwise,
	 *         and for cycles)
	 */
	Device[] getDataflowOrder() {
		Vector order = new Vector();
		Vector left = new Vector(devices);
		while (!left.isEmpty()) {
			Device next = null;
			for (int i = 0; i < left.size() && next == null; i++)
				if (!isFedBy((Device) left.get(i), left))
					next = (Device) left.get(i);
			if (next == null)
				next = (Device) left.get(0);
			left.remove(next);
			order.add(next);
		}
		return (Device[]) order.toArray(new Device[order.size()]);
	}

	private static boolean isFedBy(Device device, Vector others) {
		In[] ins = device.getIns();
		for (int i = 0; i < ins.length; i++) {
			Out source = ins[i].getConnected();
			if (source != null && source.getParent() != device && others.contains(source.getParent()))
				return true;
		}
		return false;
	}

	/**
	 * Stops a running machine, mutates the mutable devices, then opens every device (again,
	 * without closing it, when it was open); a device that cannot open is left out and its last
	 * error printed.
	 *
	 * @return true when every device opened
	 */
	public boolean open() {
		if (isRunning())
			stop();
		Device[] order = getDataflowOrder();
		Set done = new HashSet();
		for (int i = 0; i < order.length; i++)
			if (order[i] instanceof MutableDevice && done.add(order[i]))
				mutate((MutableDevice) order[i], done);
		Vector opened = new Vector();
		Vector processors = new Vector();
		for (int i = 0; i < order.length; i++) {
			Processor processor = order[i].open(context);
			if (processor == null)
				System.err.println("The device " + order[i].getName() + " did not open: " + order[i].getLastError());
			else {
				opened.add(order[i]);
				processors.add(processor);
			}
		}
		machine = new ReactiveMachine((Device[]) opened.toArray(new Device[opened.size()]),
				(Processor[]) processors.toArray(new Processor[processors.size()]));
		return opened.size() == order.length;
	}

	/**
	 * @return the machine of the last open, or null
	 */
	public ReactiveMachine getMachine() {
		return machine;
	}

	/**
	 * Inits the processors in dataflow order and starts the reactive thread, opening first if
	 * needed.
	 */
	public void start() {
		if (machine == null)
			open();
		if (!machine.isRunning())
			machine.start(false);
	}

	public boolean isRunning() {
		return machine != null && machine.isRunning();
	}

	/**
	 * Ends the thread and gives back the system input the devices took.
	 */
	public void stop() {
		if (machine != null)
			machine.stop();
		for (int i = 0; i < devices.size(); i++)
			((Device) devices.get(i)).doDisable();
	}

	/**
	 * Stops if needed and closes the devices.
	 */
	public void close() {
		if (machine == null)
			return;
		stop();
		for (int i = 0; i < devices.size(); i++)
			((Device) devices.get(i)).close();
		machine = null;
	}

	private Device findDevice(String alias) {
		for (int i = 0; i < devices.size(); i++)
			if (alias.equals(getAlias((Device) devices.get(i))))
				return (Device) devices.get(i);
		return null;
	}

	private static Slot findSlot(Slot[] slots, String name) {
		for (int i = 0; i < slots.length; i++)
			if (slots[i].getName().equals(name))
				return slots[i];
		return null;
	}

	/**
	 * @return the slot named "alias.slot name", or null
	 */
	private Slot findSlot(String fullName, boolean in) {
		int dot = fullName.indexOf('.');
		Device device = dot == -1 ? null : findDevice(fullName.substring(0, dot));
		if (device == null)
			return null;
		return findSlot(in ? device.getIns() : device.getOuts(), fullName.substring(dot + 1));
	}

	/**
	 * @return the first prototype, in the folders and their subfolders, that the descriptor
	 *         contains, or null
	 */
	private static Device findPrototype(DeviceFolder[] folders, DeviceDescriptor descriptor) {
		for (int f = 0; f < folders.length; f++) {
			Device[] prototypes = folders[f].getDevices();
			for (int i = 0; i < prototypes.length; i++) {
				Finder.takeDeviceProperties(prototypes[i]);
				if (descriptor.contains(prototypes[i]))
					return prototypes[i];
			}
			if (folders[f] instanceof DeviceFolderContainer) {
				Device found = findPrototype(((DeviceFolderContainer) folders[f]).getSubfolders(), descriptor);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * Replaces the devices by those of a .ic file: each device is a copy of the first prototype its
	 * descriptor finds, with the saved property values; then the connections are made. A device
	 * or connection that cannot be found is reported on standard error and skipped. A file that
	 * cannot be read is reported and leaves the configuration as it was.
	 *
	 * @return true when everything loaded
	 */
	public boolean load(File file) {
		String script;
		try {
			script = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			System.err.println("Cannot read " + file + ": " + e);
			return false;
		}
		close();
		Device[] old = getDevices();
		for (int i = 0; i < old.length; i++)
			remove(old[i]);
		boolean complete = true;
		String section = ScriptUtilities.extractSection(script, "devices");
		DeviceDescriptor[] declares = DescriptorUtilities.createDDDeclares(section == null ? "" : section);
		for (int i = 0; i < declares.length; i++) {
			DDDeclare declare = (DDDeclare) declares[i];
			if (declare.getAlias().length() == 0 && declare.getChildren()[0] instanceof DDError)
				continue;
			Device prototype = findPrototype(root.getSubfolders(), declare);
			Device copy = prototype == null ? null : prototype.copy();
			if (copy == null) {
				System.err.println("No device found for " + declare.getString());
				complete = false;
				continue;
			}
			String[][] properties = Finder.takeDeviceProperties(prototype);
			for (int j = 0; properties != null && j < properties[0].length; j++)
				if (!DeviceUtilities.setGenericPropertyValue(copy, properties[0][j], properties[1][j]))
					System.err.println("Cannot set " + declare.getAlias() + "." + properties[0][j] + " to " + properties[1][j]);
			add(copy, declare.getAlias());
		}
		String[] pairs = ScriptUtilities.listLeftRights(String.valueOf(ScriptUtilities.extractSection(script, "connections")), "=");
		// A connection refused because its out's type is not resolved yet is tried again after the
		// others.
		Vector left = new Vector();
		for (int i = 0; i + 1 < pairs.length; i += 2)
			left.add(new String[] { pairs[i].trim(), pairs[i + 1].trim() });
		boolean progress = true;
		while (progress) {
			progress = false;
			for (int i = 0; i < left.size(); i++) {
				String[] pair = (String[]) left.get(i);
				In in = (In) findSlot(pair[0], true);
				Out out = (Out) findSlot(pair[1], false);
				if (in != null && out != null && connect(out, in)) {
					left.remove(i--);
					progress = true;
				}
			}
		}
		for (int i = 0; i < left.size(); i++) {
			String[] pair = (String[]) left.get(i);
			System.err.println("Cannot connect " + pair[0] + " = " + pair[1]);
			complete = false;
		}
		return complete;
	}

	/**
	 * Writes the devices, as alias, prototype signature and property values, then the
	 * connections.
	 */
	public void save(File file) throws IOException {
		Device[] order = getDataflowOrder();
		String[] declares = new String[order.length];
		Vector connections = new Vector();
		for (int i = 0; i < order.length; i++) {
			Device prototype = DeviceUtilities.getPrototype(order[i]);
			DeviceFolder[] folders = DeviceUtilities.getFolders(prototype);
			DeviceDescriptor signature = folders == null ? DescriptorUtilities.getDefaultDescriptor(prototype)
					: DescriptorUtilities.getDefaultSignature(folders[0], prototype);
			declares[i] = new DDDeclare(getAlias(order[i]), new DDAnd(signature, new DDProperties(order[i]))).getString() + ";";
			In[] ins = order[i].getIns();
			for (int j = 0; j < ins.length; j++) {
				Out out = ins[j].getConnected();
				if (out != null && getAlias(out.getParent()) != null) {
					connections.add(getAlias(order[i]) + "." + ins[j].getName());
					connections.add(getAlias(out.getParent()) + "." + out.getName());
				}
			}
		}
		String script = "devices {" + ScriptUtilities.listScript(declares) + "} connections {"
				+ ScriptUtilities.leftRightsScript(MyUtil.toStrings(connections), " = ") + "}";
		Files.write(file.toPath(), ScriptUtilities.indent(script).getBytes(StandardCharsets.UTF_8));
	}
}
