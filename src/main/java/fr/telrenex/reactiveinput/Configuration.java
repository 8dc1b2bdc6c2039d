package fr.telrenex.reactiveinput;

import fr.telrenex.reactiveinput.devices.FRoot;

import java.util.HashSet;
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

	public void add(Device device) {
		devices.add(device);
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
	 * Mutates the mutable devices, then opens every device; a device that cannot open is left out
	 * and its last error printed.
	 *
	 * @return true when every device opened
	 */
	public boolean open() {
		close();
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
}
