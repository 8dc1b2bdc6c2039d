package fr.telrenex.reactiveinput.devices;

import static org.junit.Assert.assertEquals;

import fr.telrenex.reactiveinput.AbstractDevice;
import fr.telrenex.reactiveinput.Configuration;
import fr.telrenex.reactiveinput.In;
import fr.telrenex.reactiveinput.Probe;
import fr.telrenex.reactiveinput.Out;

import java.awt.GraphicsEnvironment;
import java.util.Vector;

import javax.swing.JFrame;

import org.junit.Assume;
import org.junit.Test;

/**
 * The gesture command device, copied from the root folder into a Configuration over a frame and fed
 * pointer positions, names the shipped gestures (trained from the default gesture set) and rejects
 * a scribble. Needs a display (run under Xvfb); skipped when headless.
 */
public class GestureCommandTest {

	static class Pointer extends AbstractDevice {
		final Out down = addOut("down", 1);
		final Out x = addOut("x", 3);
		final Out y = addOut("y", 3);
		final Out t = addOut("t", 2);

		Pointer() {
			super("pointer");
		}
	}

	static class Names extends AbstractDevice {
		final In group = addIn("group", 4);
		final In name = addIn("name", 4);
		final Vector got = new Vector();

		Names() {
			super("names");
		}

		public void update() {
			if (name.hasSignal())
				got.add(group.getStringValue() + " " + name.getStringValue());
		}
	}

	@Test(timeout = 20000)
	public void drawnGesturesGiveGroupAndName() {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		JFrame frame = new JFrame("gestures");
		Probe probe = new Probe(frame);
		Configuration conf = probe.conf;
		DGestureCommand gesture = (DGestureCommand) probe.copy("Utils", DGestureCommand.class);
		Pointer p = new Pointer();
		Names names = new Names();
		conf.add(p);
		conf.add(names);
		conf.connect(p.down, gesture.use);
		conf.connect(p.x, gesture.x);
		conf.connect(p.y, gesture.y);
		conf.connect(p.t, gesture.time);
		conf.connect(gesture.group, names.group);
		conf.connect(gesture.command, names.name);
		try {
			assertEquals(true, conf.open());
			conf.getMachine().init();
			double[][] circle = new double[25][];
			for (int i = 0; i < 25; i++)
				circle[i] = new double[] { 200 + 60 * Math.sin(i * Math.PI / 12), 200 - 60 * Math.cos(i * Math.PI / 12) };
			draw(conf, p, new double[][] { { 100, 100 }, { 150, 102 }, { 200, 101 }, { 250, 104 }, { 300, 103 } });
			// the gesture file set while running: the interpreter stays until the next open
			gesture.setInterpreterConfig(gesture.getInterpreterConfig());
			draw(conf, p, new double[][] { { 100, 100 }, { 101, 150 }, { 99, 200 }, { 102, 250 }, { 103, 300 } });
			draw(conf, p, circle);
			draw(conf, p, new double[][] { { 0, 0 }, { 40, 60 }, { 80, 0 }, { 120, 60 }, { 160, 0 }, { 200, 60 } });
		} finally {
			conf.close();
			frame.dispose();
		}
		assertEquals("[lines right, lines down, shapes circle, unrecognized unrecognized]", names.got.toString());
	}

	/**
	 * Presses on the first point, moves through the others 30 ms apart and releases on the last.
	 */
	private static void draw(Configuration conf, Pointer p, double[][] points) {
		for (int i = 0; i < points.length; i++) {
			p.x.setDoubleValue(points[i][0]);
			p.y.setDoubleValue(points[i][1]);
			p.t.setIntValue(30 * i);
			if (i == 0 || i == points.length - 1)
				p.down.setBooleanValue(i == 0);
			conf.getMachine().runOneTick();
		}
	}
}
