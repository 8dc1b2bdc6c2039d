package fr.telrenex.reactiveinput;

import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * Test devices: a source whose outs the test writes between ticks, and a sink recording the values
 * that signal on its in, tick by tick, init being the first tick (the default init runs update).
 */
public class Probe {

	public static class Source extends AbstractDevice {
		public final Out b = addOut("b", 1);
		public final Out i = addOut("i", 2);
		public final Out d = addOut("d", 3);
		public final Out s = addOut("s", 4);
		public final Out o = addOut("o", 5);

		public Source() {
			super("source");
		}
	}

	public static class Sink extends AbstractDevice {
		public final In in = addIn("in", 6);
		public final List got = new Vector();

		public Sink() {
			super("sink");
		}

		public void update() {
			if (in.hasSignal())
				got.add(in.getObjectValue());
		}
	}

	public final Configuration conf;
	public final Source source = new Source();

	public Probe() {
		this(null);
	}

	public Probe(JFrame frame) {
		conf = new Configuration(new OpenContext(frame));
		conf.add(source);
	}

	/**
	 * @return a copy of the prototype of that name in the root's folders, added to the configuration
	 */
	public Device add(String name) {
		DeviceFolder[] folders = conf.getRoot().getSubfolders();
		for (int f = 0; f < folders.length; f++) {
			Device[] prototypes = folders[f].getDevices();
			for (int i = 0; i < prototypes.length; i++)
				if (prototypes[i].getName().equals(name)) {
					Device copy = prototypes[i].copy();
					conf.add(copy);
					return copy;
				}
		}
		throw new IllegalArgumentException(name);
	}

	/**
	 * @return a copy of the first prototype of that class in the named folder, added to the
	 *         configuration
	 */
	public Device copy(String folder, Class type) {
		Device[] prototypes = folder(folder).getDevices();
		for (int i = 0; i < prototypes.length; i++)
			if (type.isInstance(prototypes[i]))
				return add(prototypes[i].copy());
		throw new IllegalArgumentException(folder + " has no " + type);
	}

	/**
	 * @return the root's folder of that name
	 */
	public DeviceFolder folder(String name) {
		DeviceFolder[] folders = conf.getRoot().getSubfolders();
		for (int f = 0; f < folders.length; f++)
			if (folders[f].getName().equals(name))
				return folders[f];
		throw new IllegalArgumentException(name);
	}

	public Device add(Device device) {
		conf.add(device);
		return device;
	}

	public Sink sink(Out out) {
		Sink sink = new Sink();
		conf.add(sink);
		conf.connect(out, sink.in);
		return sink;
	}

	public void connect(Out out, In in) {
		if (!conf.connect(out, in))
			throw new IllegalStateException("refused " + out + " -> " + in);
	}

	public void start() {
		conf.open();
		conf.getMachine().init();
	}

	public void tick() {
		conf.getMachine().runOneTick();
	}
}
