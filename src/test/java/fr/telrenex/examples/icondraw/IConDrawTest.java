/*
 * Drives IConDraw's rectangle tool through the reactive machine, ticking it by hand. In one test
 * the robot moves the real pointer through the shipped configuration after it is stopped and
 * reopened. In another, a Source device whose outputs the test sets directly shows when a
 * rectangle begins, when it is kept on the view's desk and when it is aborted. A third checks that
 * the view's timing key action leaves the canvas white.
 */
package fr.telrenex.examples.icondraw;

import static org.junit.Assert.*;

import fr.telrenex.reactiveinput.AbstractDevice;
import fr.telrenex.reactiveinput.Configuration;
import fr.telrenex.reactiveinput.Out;
import fr.telrenex.reactiveinput.ReactiveMachine;

import java.awt.Color;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.KeyStroke;

import org.junit.Test;

/**
 * IConDraw's rectangle tool: drawn from the pointer through the shipped configuration, and its
 * begin, end and abort rules; the view's timing key keeps the drawing.
 */
public class IConDrawTest {

	@Test
	public void thePointerDrawsARectangleThroughTheShippedConfigurationAlsoAfterARestart() throws Exception {
		JIconDraw d = new JIconDraw();
		d.setVisible(true);
		Robot robot = new Robot();
		robot.setAutoWaitForIdle(true);
		robot.delay(500);
		Configuration conf = d.getConfiguration();
		try {
			assertEquals(9, conf.getDevices().length);
			// stopped with the pointer away from the origin and started again, as Options >
			// Configure... and Run do; the ticks then run here
			Point o = d.view.getLocationOnScreen();
			robot.mouseMove(o.x + 300, o.y + 200);
			robot.delay(200);
			// The configuration is stopped and opened again, then init and runOneTick are called
			// here, so each robot step is seen by the ticks that follow it.
			conf.stop();
			conf.open();
			ReactiveMachine machine = conf.getMachine();
			machine.init();
			robot.mouseMove(o.x + 20, o.y + 30);
			machine.runOneTick();
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			machine.runOneTick();
			machine.runOneTick();
			robot.mouseMove(o.x + 120, o.y + 100);
			machine.runOneTick();
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			machine.runOneTick();
			BufferedImage canvas = d.view.canvas;
			// The press at (20, 30) and release at (120, 100) give edges through (70, 30), (70,
			// 100), (20, 65) and (120, 65), while the centre (70, 65) and (10, 10) stay light.
			assertTrue(dark(canvas, 70, 30) && dark(canvas, 70, 100) && dark(canvas, 20, 65) && dark(canvas, 120, 65));
			assertFalse(dark(canvas, 70, 65) || dark(canvas, 10, 10));
		} finally {
			conf.close();
			d.dispose();
		}
	}

	@Test
	public void theTimingKeyKeepsTheDrawing() {
		JFrame frame = new JFrame();
		DrawView view = new DrawView(null);
		frame.add(view);
		frame.pack();
		try {
			view.getActionForKeyStroke(KeyStroke.getKeyStroke('t')).actionPerformed(null);
			assertEquals(Color.white.getRGB(), view.canvas.getRGB(10, 10));
		} finally {
			frame.dispose();
		}
	}

	/**
	 * The 3x3 neighbourhood is searched for a blue channel below 128, so a line drawn one pixel
	 * off still counts as dark.
	 */
	private static boolean dark(BufferedImage image, int x, int y) {
		for (int i = -1; i <= 1; i++)
			for (int j = -1; j <= 1; j++)
				if ((image.getRGB(x + i, y + j) & 0xff) < 128)
					return true;
		return false;
	}

	static class Source extends AbstractDevice {
		final Out activate = addOut("activate", Out.TBOOLEAN);
		final Out use = addOut("use", Out.TBOOLEAN);
		final Out x = addOut("x", Out.TDOUBLE);
		final Out y = addOut("y", Out.TDOUBLE);
		final Out x0 = addOut("x0", Out.TDOUBLE);
		final Out y0 = addOut("y0", Out.TDOUBLE);

		Source() {
			super("source");
		}
	}

	@Test
	public void theToolBeginsWithAPositionEndsWhenUseEndsAndAbortsWhenDeactivated() {
		DrawView view = new DrawView(null);
		view.setBufferedMode(false);
		DRect rect = new DRect("rectangle", view);
		rect.setScreenCoordinates(false);
		Source s = new Source();
		Configuration conf = new Configuration(null);
		conf.add(s);
		conf.add(rect);
		conf.connect(s.activate, rect.activate);
		conf.connect(s.use, rect.use);
		conf.connect(s.x, rect.x);
		conf.connect(s.y, rect.y);
		// The anchor x0 and y0 feeds the tool's x2 and y2, while x and y carry the moving corner.
		conf.connect(s.x0, rect.x2);
		conf.connect(s.y0, rect.y2);
		conf.open();
		ReactiveMachine machine = conf.getMachine();
		machine.init();
		// When use rises before any position has been set, the tool must not start.
		s.use.setBooleanValue(true);
		machine.runOneTick();
		assertFalse("no position yet", rect.isUsed());
		s.use.setBooleanValue(false);
		s.x0.setDoubleValue(10);
		s.y0.setDoubleValue(20);
		s.x.setDoubleValue(10);
		s.y.setDoubleValue(20);
		machine.runOneTick();
		s.use.setBooleanValue(true);
		machine.runOneTick();
		assertTrue(rect.isUsed());
		// Deactivating while in use aborts the rectangle, so nothing reaches the desk.
		s.activate.setBooleanValue(false);
		machine.runOneTick();
		assertFalse(rect.isUsed() || rect.isActive());
		assertEquals("aborted", 0, view.desk.size());
		s.activate.setBooleanValue(true);
		s.use.setBooleanValue(false);
		machine.runOneTick();
		s.use.setBooleanValue(true);
		machine.runOneTick();
		s.x.setDoubleValue(40);
		s.y.setDoubleValue(60);
		// Use and activate fall in the same tick as the end position (40, 60). The rectangle is
		// still kept, with bounds from the anchor (10, 20): 30 wide and 40 high.
		s.use.setBooleanValue(false);
		s.activate.setBooleanValue(false);
		machine.runOneTick();
		assertEquals("ended, not aborted", 1, view.desk.size());
		assertEquals(new Rectangle2D.Float(10, 20, 30, 40), view.desk.get(0).getBounds());
	}
}
