/*
 * Lets the user draw rectangles between two corners. The first corner comes from the inherited x
 * and y inputs, and the second comes from x2 and y2. Both corners are rounded, converted to view
 * coordinates and kept in pp1 and pp2. While an interaction runs, paint shows the outline with the
 * tool's context. On update_end a LiteShape is built from the same corners and added to the view.
 * Because the corners are reduced with min and abs, dragging in any direction gives a rectangle
 * with a non-negative size.
 */
package fr.telrenex.examples.icondraw;

import fr.telrenex.lite.LiteContext;
import fr.telrenex.lite.LiteShape;
import fr.telrenex.reactiveinput.In;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;

public class DRect extends DBrushTool
{
	public final In x2;
	public final In y2;
	
	public DRect ()
	{
		this (null, null);
	}
	
	public DRect (String name, DrawView view)
	{
		super (name, view);
		insertBefore (x);
		x2 = addIn ("p0.x", In.TDOUBLE);
		insertAtEnd ();
		y2 = addIn ("p0.y", In.TDOUBLE);
		setInfo ("Draws rectangles", null);
	}

	public void paint (Graphics2D g)
	{
		super.paint (g);
		if (isUsed ())
		{
			// The context returned by install is installed again after drawing, so the graphics
			// state set for this outline does not leak into whatever paints next.
			oldcontext = getContext ().install (g);
			g.drawRect (getX (pp1, pp2), getY (pp1, pp2), getWidth (pp1, pp2), getHeight (pp1, pp2));
			oldcontext.install (g);
		}
	}

	LiteContext oldcontext;
	LiteShape newshape;

	public void update_abort ()
	{
		System.out.println ("DLine abort");
		view.repaint ();
	}

	public boolean update_begin ()
	{
		if (!super.update_begin ()) return false;
		// Without a value for the second corner the interaction is refused, so DTool leaves
		// is_used false and neither update_end nor update_abort follows.
		return x2.hasValue () && y2.hasValue ();
	}

	public void update_end ()
	{
		// Example: pp1 = (50, 20) and pp2 = (10, 80) give x = 10, y = 20, width = 40, height = 60.
		newshape = new LiteShape (new Rectangle2D.Float (getX (pp1, pp2), getY (pp1, pp2), getWidth (pp1, pp2), getHeight (pp1, pp2)));
		newshape.setContext (getContext ());
		view.add (newshape);
		view.repaint ();
	}

	/**
	 * View-local corners shared by paint and update_end; they are refreshed only in update_value.
	 */
	protected Point pp1 = new Point ();
	protected Point pp2 = new Point ();
	
	public void update_value (boolean force)
	{
		super.update_value (force);
		if (!isUsed ()) return;
		
		if (width.hasSignal () || r.hasSignal () || g.hasSignal () || b.hasSignal ())
			view.repaint ();
		
		// force is true right after activation or the start of an interaction, so both corners are
		// re-read even when no new signal arrived.
		if (force || x.hasSignal () || y.hasSignal ())
		{
			pp1.x = (int) Math.round (x.getDoubleValue ());
			pp1.y = (int) Math.round (y.getDoubleValue ());
			toLocal (pp1);
			view.repaint ();
		}
		
		if (force || x2.hasSignal () || y2.hasSignal ())
		{
			pp2.x = (int) Math.round (x2.getDoubleValue ());
			pp2.y = (int) Math.round (y2.getDoubleValue ());
			toLocal (pp2);
			view.repaint ();
		}
	}

	private static int getX (Point p1, Point p2)
	{
		return Math.min (p1.x, p2.x);
	}
		
	private static int getY (Point p1, Point p2)
	{
		return Math.min (p1.y, p2.y);
	}
		
	private static int getWidth (Point p1, Point p2)
	{
		return Math.abs (p1.x - p2.x);
	}
		
	private static int getHeight (Point p1, Point p2)
	{
		return Math.abs (p1.y - p2.y);
	}
}
