package fr.telrenex.inputeditor;

import fr.telrenex.lite.Lite;
import fr.telrenex.lite.PickedList;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * A dashed line, under the nodes, from one node of a ShortcutGroup to the next.
 */
public class LiteShortcut extends Lite {

	static final Stroke STROKE = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 4f, 4f }, 0f);

	LiteNode node1;
	LiteNode node2;
	protected Line2D line = new Line2D.Double();

	public LiteShortcut(LiteNode n1, LiteNode n2) {
		node1 = n1;
		node2 = n2;
	}

	/**
	 * Joins the centres of the two nodes again, after one moved.
	 */
	public void invalidate() {
		if (getParent() == null)
			return;
		Rectangle2D b1 = node1.getBoundsFrom(getParent());
		Rectangle2D b2 = node2.getBoundsFrom(getParent());
		line.setLine(b1.getCenterX(), b1.getCenterY(), b2.getCenterX(), b2.getCenterY());
	}

	public void doPaint(Graphics2D g) {
		Stroke s = g.getStroke();
		g.setColor(Color.gray);
		g.setStroke(STROKE);
		g.draw(line);
		g.setStroke(s);
	}

	public Rectangle2D getBounds() {
		Rectangle2D r = line.getBounds2D();
		MyUtil.growRect(r, 1);
		return r;
	}

	public boolean pick(Graphics2D g2d, Rectangle2D rect, int type, PickedList pickList) {
		return false;
	}
}
