package fr.telrenex.reactiveinput;

import static org.junit.Assert.*;

import fr.telrenex.reactiveinput.devices.DJInputMouse;
import fr.telrenex.reactiveinput.devices.DSum;

import java.awt.Robot;
import java.awt.event.InputEvent;
import java.util.Arrays;

import javax.swing.JFrame;

import org.junit.Test;

/**
 * The JInput folder's mouse in a configuration, fed by the pointer stand-in through the AWT pointer.
 */
public class JInputMouseTest {

	private static double last(Probe.Sink sink) {
		return ((Double) sink.got.get(sink.got.size() - 1)).doubleValue();
	}

	@Test
	public void theJInputMousePutsOutThePointerMotionAndButtons() throws Exception {
		JFrame frame = new JFrame();
		frame.setBounds(50, 50, 200, 200);
		frame.setVisible(true);
		Robot robot = new Robot();
		robot.setAutoWaitForIdle(true);
		robot.delay(300);
		try {
			Probe p = new Probe();
			DJInputMouse mouse = (DJInputMouse) p.copy("JInput", DJInputMouse.class);
			DSum x = (DSum) p.add("sum");
			DSum y = (DSum) p.add("sum");
			p.connect(mouse.dx, x.in);
			p.connect(mouse.dy, y.in);
			Probe.Sink xs = p.sink(x.out);
			Probe.Sink ys = p.sink(y.out);
			Probe.Sink left = p.sink(mouse.left);
			robot.mouseMove(120, 130);
			p.start();
			double x0 = last(xs), y0 = last(ys);
			robot.mouseMove(150, 100);
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			p.tick();
			assertEquals(x0 + 30, last(xs), 0);
			assertEquals(y0 - 30, last(ys), 0);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			p.tick();
			p.tick();
			// The stand-in is shared by the tests: whether init signals its first state depends on them.
			assertEquals(Arrays.asList(true, false), left.got.subList(left.got.size() - 2, left.got.size()));
		} finally {
			frame.dispose();
		}
	}
}
