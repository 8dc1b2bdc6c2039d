package fr.telrenex.inputeditor;

import fr.telrenex.reactiveinput.In;

import java.awt.geom.Point2D;

/**
 * The marker and name of an In slot on a node. An In has at most one source, so the in side owns
 * the connection line.
 */
public class LiteInSlot extends LiteSlot {

	/** the line from the connected out slot, or null */
	LiteLink link;

	public LiteInSlot(In in, double x, double y, double width) {
		super(in, x, y, width);
	}

	public In getIn() {
		return (In) model;
	}

	public LiteLink getLink() {
		return link;
	}

	protected Point2D getLocalAnchor() {
		return new Point2D.Double(bounds.getX(), bounds.getCenterY());
	}

	protected boolean isLeft() {
		return true;
	}
}
