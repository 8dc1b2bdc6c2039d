package fr.telrenex.examples.icondraw;

import fr.telrenex.lite.LiteColor;
import fr.telrenex.lite.LiteContext;
import fr.telrenex.lite.LiteStroke;
import fr.telrenex.reactiveinput.In;

import java.awt.Graphics2D;
import java.awt.Point;

/**
 * A tool that draws with a brush: a position, a width and a colour.
 */
public abstract class DBrushTool extends DTool
{
	public final In x;
	public final In y;
	public final In width;
	public final In r;
	public final In g;
	public final In b;
	
	private LiteContext context;
	private final Point brush = new Point ();
	
	public DBrushTool (String name, DrawView view)
	{
		super (name, view);
		x = addIn ("p.x", In.TDOUBLE);
		y = addIn ("p.y", In.TDOUBLE);
		width = addIn ("width", In.TDOUBLE);
		r = addIn ("r", In.TDOUBLE);
		g = addIn ("g", In.TDOUBLE);
		b = addIn ("b", In.TDOUBLE);
		x.setInfo ("Brush position", "On the screen, or in the view when the screenCoordinates property is false.");
		y.setInfo ("Brush position", "On the screen, or in the view when the screenCoordinates property is false.");
		width.setInfo ("Brush width", "1 when not connected.");
		r.setInfo ("Brush colour: red", "From 0 to 1; the colour is black when not connected.");
		g.setInfo ("Brush colour: green", "From 0 to 1.");
		b.setInfo ("Brush colour: blue", "From 0 to 1.");
		context = createContext ();
	}
	
	/**
	 * A new context each time the brush changes, so the shapes drawn before keep theirs.
	 */
	private LiteContext createContext ()
	{
		LiteContext c = new LiteContext ();
		LiteColor.set (c, new LiteColor (unit (r), unit (g), unit (b)));
		LiteStroke.set (c, new LiteStroke (width.hasValue () ? (float) width.getDoubleValue () : 1));
		return c;
	}
	
	private static float unit (In in)
	{
		return (float) Math.max (0, Math.min (1, in.getDoubleValue ()));
	}
	
	/**
	 * @return the colour and stroke of the brush
	 */
	public LiteContext getContext ()
	{
		return context;
	}
	
	/**
	 * Shows the brush where it is: a circle of its width.
	 */
	public void paint (Graphics2D g)
	{
		if (!x.hasValue () || !y.hasValue ()) return;
		brush.x = (int) Math.round (x.getDoubleValue ());
		brush.y = (int) Math.round (y.getDoubleValue ());
		toLocal (brush);
		int d = Math.max (6, (int) Math.round (width.getDoubleValue ()));
		LiteContext old = getContext ().install (g);
		g.drawOval (brush.x - d / 2, brush.y - d / 2, d, d);
		old.install (g);
	}
	
	/**
	 * An interaction needs a brush position.
	 */
	public boolean update_begin ()
	{
		return x.hasValue () && y.hasValue ();
	}
	
	public void update_value (boolean force)
	{
		if (force || width.hasSignal () || r.hasSignal () || g.hasSignal () || b.hasSignal ())
			context = createContext ();
		if (x.hasSignal () || y.hasSignal ()) view.repaint ();
	}
}
