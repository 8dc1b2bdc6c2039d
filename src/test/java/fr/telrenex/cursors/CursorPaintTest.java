/*
 * Checks how the cursor widgets paint and pick zones: a pie menu painted into an image, a JCursor
 * installed a second time, an interpolated cursor image, pie and pressure menus mapping pointer
 * positions to items, and a quick-writing control turning strokes into characters. The display
 * tests build and paint on the event thread through invokeAndWait, dispose the frame in a finally,
 * and then read the image's pixels off that thread.
 */
package fr.telrenex.cursors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * A pie menu installed on a frame paints its slices, the highlighted one and the gesture.
 * Needs a display (run under Xvfb); skipped when headless.
 */
public class CursorPaintTest {

	@Test(timeout = 20000)
	public void pieMenuPaintsOnFrame() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		final BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
		// A one-slot array lets the Runnable hand the frame out, so the finally can dispose it
		// even when run fails partway.
		final JFrame[] frame = new JFrame[1];
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					frame[0] = new JFrame("pie");
					frame[0].setSize(300, 200);
					frame[0].setVisible(true);
					JPieMenu pie = new JPieMenu();
					pie.install(frame[0]);
					pie.setItems(new String[] {"a", "b", "c", "d"});
					pie.setCenter(150, 90);
					pie.setMenuVisible(true);
					pie.updatePos(new Point(180, 90));
					// into slice "a" (upper right), which gets highlighted
					pie.updatePos(new Point(190, 70));
					JLayeredPane pane = frame[0].getLayeredPane();
					Graphics2D g = image.createGraphics();
					g.setColor(Color.white);
					g.fillRect(0, 0, 300, 200);
					// The frame's layered pane is painted into the offscreen image, so whatever
					// the installed menu draws there ends up in the pixels checked below.
					pane.paint(g);
					g.dispose();
				}
			});
		} finally {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					if (frame[0] != null) frame[0].dispose();
				}
			});
		}
		// (180, 60) lies 30 px right of and above the centre, inside the highlighted upper-right
		// slice; (120, 120) lies in the opposite lower-left slice; (10, 10) is off the menu.
		Color highlighted = new Color(image.getRGB(150 + 30, 90 - 30));
		Color slice = new Color(image.getRGB(150 - 30, 90 + 30));
		Color outside = new Color(image.getRGB(10, 10));
		// (165, 90) lies halfway between the centre (150, 90) and the first position (180, 90), so
		// it falls on the gesture line.
		Color gesture = new Color(image.getRGB(165, 90));
		// A slice must be more than 20 darker in red than the background, and the highlighted
		// slice more than 40 darker than a plain one.
		assertTrue(slice.getRed() < outside.getRed() - 20);
		assertTrue(highlighted.getRed() < slice.getRed() - 40);
		assertTrue(gesture.getRed() > gesture.getGreen() + 80);
	}

	@Test(timeout = 20000)
	public void aCursorInstalledAgainShows() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		final boolean[] showing = new boolean[1];
		final JFrame[] frame = new JFrame[1];
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					frame[0] = new JFrame("cursor");
					frame[0].setVisible(true);
					JCursor cursor = new JCursor(null, null);
					// The cursor is installed, uninstalled and installed again, and after the
					// second install it must report that it is showing.
					cursor.install(frame[0]);
					cursor.uninstall();
					cursor.install(frame[0]);
					showing[0] = cursor.isShowing();
				}
			});
		} finally {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					if (frame[0] != null) frame[0].dispose();
				}
			});
		}
		assertTrue(showing[0]);
	}

	@Test
	public void interpolationTurnedOnPaintsTheImage() {
		BufferedImage red = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = red.createGraphics();
		g.setColor(Color.red);
		g.fillRect(0, 0, 10, 10);
		g.dispose();
		JCursor cursor = new JCursor(new ImageIcon(red), null);
		cursor.setInterpolation(true);
		BufferedImage image = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
		g = image.createGraphics();
		cursor.paint(g);
		g.dispose();
		// (5, 5) lies inside the 10x10 red image, so with interpolation on the pixel must come out
		// exactly red.
		assertEquals(Color.red.getRGB(), image.getRGB(5, 5));
	}

	@Test
	public void pieMenuTakesMoreThanSixItems() {
		JPieMenu pie = new JPieMenu();
		// With eight items, more than six, (130, 88) lies just above due east and gives the first
		// item, while (130, 112) lies just below and gives the last.
		pie.setItems(new String[] {"a", "b", "c", "d", "e", "f", "g", "h"});
		pie.setCenter(100, 100);
		pie.updatePos(new Point(130, 88));
		assertEquals("a", pie.getCurrentZone());
		pie.updatePos(new Point(130, 112));
		assertEquals("h", pie.getCurrentZone());
	}

	@Test
	public void pressureMenuReportsNoSliceOffTheSlices() {
		JPressureMenu menu = new JPressureMenu();
		menu.setItems(0, new String[] {"open", "save", "close", "-"});
		menu.setCenter(100, 100);
		menu.updatePos(new Point(130, 70));
		assertEquals("open", menu.getCurrentZone());
		// One pixel from the centre is too close to pick any slice; (20, 20) is too far out. Both
		// report null.
		menu.updatePos(new Point(101, 100)); // dead zone
		assertNull(menu.getCurrentZone());
		menu.updatePos(new Point(70, 70));
		assertEquals("save", menu.getCurrentZone());
		menu.updatePos(new Point(20, 20)); // out of the menu
		assertNull(menu.getCurrentZone());
	}

	@Test(timeout = 20000)
	public void quikWritingTypesAndIsTranslucent() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		final BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
		final StringBuffer typed = new StringBuffer();
		final int[] area = new int[1];
		final Point[] corner = new Point[1];
		final JFrame[] frame = new JFrame[1];
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					frame[0] = new JFrame("quikwriting");
					frame[0].setSize(300, 200);
					frame[0].setVisible(true);
					JQuikWriting q = new JQuikWriting();
					q.install(frame[0]);
					corner[0] = q.getRawLocation();
					Graphics2D g = image.createGraphics();
					frame[0].getLayeredPane().paint(g);
					g.dispose();
					// strokes from the centre through these offsets and back to it: NW (a), N (p), one
					// within the centre (nothing), N round to E (shift), NW (A), E round to S (num), N (2)
					int[][] strokes = {{-30, -30}, {0, -30}, {5, 5}, {0, -30, 30, -30, 30, 0}, {-30, -30},
						{30, 0, 30, 30, 0, 30}, {0, -30}};
					// Each stroke runs from the centre through its offsets and back to (0, 0).
					// Only the return to the centre can give a character, and a zero means nothing
					// was typed.
					q.strokeStart(0, 0);
					for (int i = 0; i < strokes.length; i++) {
						for (int j = 0; j < strokes[i].length; j += 2) {
							q.strokeTo(strokes[i][j], strokes[i][j + 1]);
						}
						// The area is read after stroke 1 reaches its north offset and before it
						// returns to the centre.
						if (i == 1) area[0] = q.getCurrentArea();
						char c = q.strokeTo(0, 0);
						if (c != 0) typed.append(c);
					}
				}
			});
		} finally {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					if (frame[0] != null) frame[0].dispose();
				}
			});
		}
		// The shift and num strokes and the stroke inside the centre type nothing, so of seven
		// strokes only four characters remain.
		assertEquals("apA2", typed.toString());
		assertEquals(1, area[0]);
		// the gray corner of the control, at its default transparency 0.3
		int grey = new Color(image.getRGB(corner[0].x + 1, corner[0].y + 24)).getRed();
		int under = new Color(image.getRGB(10, 10)).getRed();
		// Gray drawn over the background at alpha 0.3 gives under - 0.3 * (under - 128). On white
		// that is 255 - 0.3 * 127, about 216.9, within 5.
		assertEquals(under - 0.3 * (under - Color.gray.getRed()), grey, 5);
	}
}
