package fr.telrenex.inputeditor;

import fr.telrenex.reactiveinput.Slot;
import fr.telrenex.reactiveinput.SlotType;
import fr.telrenex.lite.Lite;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * The marker and name of an Out slot on a node; its model is the Slot.
 * LiteInSlot shows the In slots.
 */
public class LiteSlot extends Lite {

	static final int HEIGHT = 16;
	static final Font FONT = new Font("SansSerif", Font.PLAIN, 11);
	/** colours by type code: none, boolean, int, double, String, Object, any */
	static final Color[] COLORS = { Color.lightGray, new Color(220, 60, 60), new Color(60, 160, 60),
		new Color(60, 100, 220), new Color(200, 140, 20), new Color(150, 80, 180), Color.gray };

	protected Rectangle2D bounds;

	public LiteSlot(Slot slot, double x, double y, double width) {
		model = slot;
		bounds = new Rectangle2D.Double(x, y, width, HEIGHT);
	}

	public Slot getSlot() {
		return (Slot) model;
	}

	public LiteNode getNode() {
		return (LiteNode) getParent();
	}

	public String getName() {
		return getSlot().getName();
	}

	/** the alias of the device (or its name) and the slot name, dotted */
	public String getFullName() {
		LiteNode node = getNode();
		return (node == null ? getSlot().getParent().getName() : node.getLabel()) + "." + getName();
	}

	public static Color getColor(int type) {
		return COLORS[type >= 0 && type < COLORS.length ? type : 0];
	}

	/** the type's name, as in the scripts */
	public String getTypeName() {
		String name = SlotType.toString(getSlot().getType());
		return name == null ? "none" : name;
	}

	/** the point a connection line is attached to, in local coordinates */
	protected Point2D getLocalAnchor() {
		return new Point2D.Double(bounds.getMaxX(), bounds.getCenterY());
	}

	/** the point a connection line is attached to, in the coordinates of the desk */
	public Point2D getAnchor(LiteDesk desk) {
		return getTransformFrom(desk).transform(getLocalAnchor(), null);
	}

	protected boolean isLeft() {
		return false;
	}

	public void doPaint(Graphics2D g) {
		Point2D a = getLocalAnchor();
		Color fg = g.getColor();
		g.setColor(getColor(getSlot().getType()));
		g.fill(new Rectangle2D.Double(isLeft() ? a.getX() : a.getX() - 8, a.getY() - 4, 8, 8));
		g.setColor(fg);
		g.setFont(FONT);
		int w = g.getFontMetrics().stringWidth(getName());
		float x = isLeft() ? (float) bounds.getX() + 11 : (float) (bounds.getMaxX() - 11 - w);
		g.drawString(getName(), x, (float) bounds.getMaxY() - 4);
	}

	public Rectangle2D getBounds() {
		return bounds;
	}
}
