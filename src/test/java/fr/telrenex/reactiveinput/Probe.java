package fr.telrenex.reactiveinput;

import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * Test devices: a source whose outs the test writes between ticks, and a sink recording the values
 * that signal on its in, tick by tick, init being the first tick.
 */
class Probe {

	static class Source extends AbstractDevice {
		final Out b = addOut("b", 1);
		final Out i = addOut("i", 2);
		final Out d = addOut("d", 3);
		final Out s = addOut("s", 4);
		final Out o = addOut("o", 5);

		Source() {
			super("source");
		}
	}

	static class Sink extends AbstractDevice {
		final In in = addIn("in", 6);
		final List got = new Vector();

		Sink() {
			super("sink");
		}

		public void init() {
			update();
		}

		public void update() {
			if (in.hasSignal())
				got.add(in.getObjectValue());
		}
	}

	final Configuration conf;
	final Source source = new Source();

	Probe() {
		this(null);
	}

	Probe(JFrame frame) {
		conf = new Configuration(new OpenContext(frame));
		conf.add(source);
	}

	/**
	 * @return a copy of the prototype of that name in the root's folders, added to the configuration
	 */
	Device add(String name) {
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

	Sink sink(Out out) {
		Sink sink = new Sink();
		conf.add(sink);
		conf.connect(out, sink.in);
		return sink;
	}

	void connect(Out out, In in) {
		if (!conf.connect(out, in))
			throw new IllegalStateException("refused " + out + " -> " + in);
	}

	void start() {
		conf.open();
		conf.getMachine().init();
	}

	void tick() {
		conf.getMachine().runOneTick();
	}
}
