/*
 * Leaf Lite that strokes, fills, or strokes then fills one Shape according to mode; it is never
 * picked and its bounds are the shape's own.
 */
package fr.telrenex.lite;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class LiteShape extends Lite
{
	public Shape shape;

	public static final int DRAW=0, FILL=1, DRAW_FILL=2;
	public int mode;
	
	public LiteShape(Shape shape) {
		this(shape,DRAW);
	}
	
	public LiteShape(Shape shape, int mode) {
		this.shape=shape;
		this.mode=mode;
	}
	
	
	public void doPaint(Graphics2D g)
	{
		// thick strokes are drawn without clipping
		if((g.getStroke() instanceof BasicStroke) && (((BasicStroke)g.getStroke()).getLineWidth() >1)){
			g.setClip(null);
			g.getClipBounds();
		}
		if (mode==DRAW || mode==DRAW_FILL) {
			g.draw(shape);
		}
		// Any mode other than DRAW fills, so DRAW_FILL paints the fill over the outline drawn just
		// before.
		if (mode!=DRAW) {
			g.fill(shape);
		}
	}

	public boolean doPick(Graphics2D g2d, Rectangle r, PickedList path) {
		return false;
	}

	public Rectangle2D getBounds() {
		return shape.getBounds2D();
	}
}
