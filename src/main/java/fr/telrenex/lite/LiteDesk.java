/*
 * Root container that paints its children and repaints one changed Lite by clipping a full paint
 * to that Lite's root-level bounds.
 */
package fr.telrenex.lite;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class LiteDesk extends  LiteContainer {

	public void doPaint(Graphics2D g2d) {
		paintChildren(g2d);
	}
	
	public Rectangle2D getBounds()  {//desk has an infinite bounds
		return null;
	}
	
	public void update(Graphics2D g, Lite l) {
		if (l==this) {
			paint(g);
		} else {
			Rectangle oldClip = g.getClipBounds();
			Rectangle2D node = l.getBoundsFrom(null);
			// The +1 covers width lost when the double bounds are cast to int.
			g.setClip((int)node.getX(), (int)node.getY(), (int) node.getWidth()+1, (int) node.getHeight()+1);
			paint(g);
			g.setClip(oldClip);
		}
	}
}
