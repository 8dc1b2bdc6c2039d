package fr.telrenex.inputeditor;

import fr.telrenex.lite.Lite;
import fr.telrenex.lite.Picked;
import fr.telrenex.lite.PickedList;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * The line of a connection, from an out slot to an in slot, drawn on the desk over the nodes.
 */
public class LiteLink extends Lite {

	static final Stroke STROKE = new BasicStroke(2f);
	static final Stroke PICK_STROKE = new BasicStroke(8f);

	public final LiteSlot out;
	public final LiteInSlot in;
	protected CubicCurve2D curve = new CubicCurve2D.Double();

	public LiteLink(LiteSlot out, LiteInSlot in) {
		this.out = out;
		this.in = in;
		model = in.getIn();
		setLayer(1);
	}

	/**
	 * Follows the slots after a node moved.
	 */
	public void invalidate() {
		LiteDesk desk = (LiteDesk) getParent();
		if (desk == null)
			return;
		Point2D a = out.getAnchor(desk);
		Point2D b = in.getAnchor(desk);
		double dx = Math.max(30, Math.abs(b.getX() - a.getX()) / 2);
		curve.setCurve(a.getX(), a.getY(), a.getX() + dx, a.getY(), b.getX() - dx, b.getY(), b.getX(), b.getY());
	}

	public void doPaint(Graphics2D g) {
		Stroke s = g.getStroke();
		g.setColor(LiteSlot.getColor(out.getSlot().getType()).darker());
		g.setStroke(STROKE);
		g.draw(curve);
		g.setStroke(s);
	}

	public Rectangle2D getBounds() {
		Rectangle2D r = curve.getBounds2D();
		MyUtil.growRect(r, 2);
		return r;
	}

	/**
	 * Picked only near the line, not anywhere in its bounds.
	 */
	public boolean pick(Graphics2D g2d, Rectangle2D rect, int type, PickedList pickList) {
		Shape area = getTransformFrom(null).createTransformedShape(PICK_STROKE.createStrokedShape(curve));
		if (!isVisible() || (type & PICK_MANIPULABLE) != 0 || !area.intersects(rect))
			return false;
		if (pickList != null)
			pickList.add(new Picked(this, 0));
		return true;
	}
}
