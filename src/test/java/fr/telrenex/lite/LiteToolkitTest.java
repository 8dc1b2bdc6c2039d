package fr.telrenex.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * The Lite toolkit's rules: a tree paints into an image, is picked at a point, is dragged
 * through a ghost, gives a union the children it is told, and asks its views to repaint.
 */
public class LiteToolkitTest {

	/** A movable red box, as an editor node: a container holding one filled shape. */
	static class Node extends LiteContainer implements Manipulable {
		Rectangle2D box;
		Node(double x, double y, double w, double h) {
			box = new Rectangle2D.Double(0, 0, w, h);
			changeTransform(AffineTransform.getTranslateInstance(x, y));
			LiteShape s = new LiteShape(box, LiteShape.FILL);
			s.context().setAttribute(LiteColor.id, new LiteColor(Color.red));
			add(s);
		}
		public void doPaint(Graphics2D g) {
			paintChildren(g);
		}
		public Rectangle2D getBounds() {
			return box;
		}
		public Shape getShadow() {
			return box;
		}
	}

	LiteDesk desk;
	Node n1, n2;
	BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
	Graphics2D g;

	@Before
	public void setUp() {
		desk = new LiteDesk();
		n1 = new Node(10, 10, 40, 30);
		n2 = new Node(100, 100, 40, 30);
		desk.add(n1);
		desk.add(n2);
		g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 200, 200);
	}

	PickedList pickAt(double x, double y, int flags) {
		PickedList list = new PickedList();
		desk.pick(g, new Rectangle2D.Double(x - 1, y - 1, 2, 2), flags, list);
		return list;
	}

	@Test
	public void paintsAtPlaceWithShadowsBelowRight() {
		g.setColor(Color.black);
		desk.paintShadows(g);
		desk.paint(g);
		assertEquals(Color.red.getRGB(), image.getRGB(30, 25));
		assertEquals(Color.red.getRGB(), image.getRGB(120, 110));
		assertEquals(Color.white.getRGB(), image.getRGB(80, 80));
		// the shadow shows past the bottom-right corner of a box, not before its top-left one
		assertEquals(Color.black.getRGB(), image.getRGB(51, 41));
		assertEquals(Color.white.getRGB(), image.getRGB(9, 9));
		n2.setVisible(false);
		g.setColor(Color.white);
		g.fillRect(0, 0, 200, 200);
		desk.paint(g);
		assertEquals(Color.white.getRGB(), image.getRGB(120, 110));
	}

	@Test
	public void picksDeepestOrFirstManipulable() {
		PickedList deep = pickAt(30, 25, Lite.PICK_INTER);
		assertEquals(1, deep.size());
		assertSame(n1.get(0), deep.get(0).lite);
		PickedList manip = pickAt(30, 25, Lite.PICK_MANIPULABLE | Lite.PICK_FIRST);
		assertEquals(1, manip.size());
		assertSame(n1, manip.get(0).lite);
		// on empty ground only the (unbounded) desk answers, and it is not manipulable
		assertSame(desk, pickAt(80, 80, Lite.PICK_INTER).get(0).lite);
		assertTrue(pickAt(80, 80, Lite.PICK_MANIPULABLE | Lite.PICK_FIRST).isEmpty());
	}

	@Test
	public void ghostDragMovesSource() {
		// a zoomed desk: the ghost moves in view pixels, the node in desk units
		desk.changeTransform(AffineTransform.getScaleInstance(2, 2));
		LiteGhost ghost = n1.getGhost(2);
		assertEquals(n1.getActiveBoundsFrom(null), ghost.getBoundsFromParent());
		ghost.translate(30, 40);
		ghost.updateSource();
		assertEquals(AffineTransform.getTranslateInstance(25, 30), n1.getTransform());
		assertSame(n1, pickAt(100, 100, Lite.PICK_MANIPULABLE | Lite.PICK_FIRST).get(0).lite);
		assertTrue(pickAt(30, 30, Lite.PICK_MANIPULABLE | Lite.PICK_FIRST).isEmpty());
	}

	@Test
	public void unionUpdateMovesOutEveryChildLeftOut() {
		LiteUnion union = new LiteUnion();
		desk.add(union);
		Node n3 = new Node(0, 0, 5, 5);
		desk.add(n3);
		union.moveIn(n1);
		union.moveIn(n2);
		union.moveIn(n3);
		Vector<Lite> leaves = new Vector<Lite>();
		leaves.add(n3);
		union.updateObjects(leaves);
		assertEquals(1, union.size());
		assertSame(desk, n1.getParent());
		assertSame(desk, n2.getParent());
	}

	@Test
	public void repaintsGoToTheViewsOfTheRoot() {
		final Vector<Lite> asked = new Vector<Lite>();
		LiteView view = new LiteView() {
			public void repaint(Lite l) {
				asked.add(l);
			}
			public void repaint(Vector l) {
				asked.addAll(l);
			}
		};
		ViewManager.addView(desk, view);
		Node n3 = new Node(0, 0, 5, 5);
		desk.add(n3);
		n3.get(0).repaint();
		n1.repaint();
		assertEquals(2, asked.size());
		assertSame(n3.get(0), asked.get(0));
		assertSame(n1, asked.get(1));
		desk.remove(n3);
		n3.repaint();
		assertEquals(2, asked.size());
	}
}
