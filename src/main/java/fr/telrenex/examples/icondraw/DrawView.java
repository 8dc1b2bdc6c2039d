/*
 * A Swing component that shows the finished shapes and, above them, every active tool. Shapes are
 * kept in a LiteDesk. In buffered mode each shape is also painted once, when added, into an
 * offscreen canvas, and paint copies that image instead of repainting the whole desk. The canvas
 * and its graphics exist only after addNotify, so shapes can be added in buffered mode only once
 * the view is displayable. Pressing 't' runs a timing pass over several image types, draws the
 * results straight to the screen and then repaints.
 */
package fr.telrenex.examples.icondraw;

import fr.telrenex.lite.Lite;
import fr.telrenex.lite.LiteContext;
import fr.telrenex.lite.LiteDesk;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class DrawView extends JComponent
{
	LiteDesk desk = new LiteDesk ();
	final static Dimension MINDIM = new Dimension (100, 100);
	final static Dimension PREFDIM = new Dimension (830, 580);
	/**
	 * Registered tools; as a set, a tool registered twice appears once, and the painting order is
	 * not fixed.
	 */
	Set devices = new HashSet ();
	static private DrawView instance;
	
	JIconDraw idraw;
	boolean buffered = true;
	boolean antialiased = true;
	BufferedImage canvas;
	Graphics2D cg;
	ImageIcon image = new ImageIcon ();
	
	DrawView (JIconDraw idraw)
	{
		this.idraw = idraw;
		instance = this;
		setPreferredSize (PREFDIM);
		setMinimumSize (MINDIM);
		
		registerKeyboardAction (new ActionListener (){
			public void actionPerformed (ActionEvent e)
			{
				testBufferedModes ();
			}
		}, KeyStroke.getKeyStroke ('t'), WHEN_IN_FOCUSED_WINDOW);
	}
	
	public void add (DTool d)
	{
		devices.add (d);
	}
	
	public void add (Lite l)
	{
		desk.add (l);
		// Only shapes added while buffered reach the canvas. Turning buffering on later does not
		// copy shapes already on the desk.
		if (buffered)
		{
			LiteContext c = l.context ().install (cg);
			if (antialiased) cg.setRenderingHint (RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			l.paint (cg);
			c.install (cg);
		}
	}
	
	/**
	 * @see javax.swing.JComponent#addNotify()
	 */
	public void addNotify ()
	{
		super.addNotify();
		// The canvas has the preferred size (830 x 580) whatever the component's size, so in
		// buffered mode nothing beyond that area is shown.
		canvas = ((Graphics2D) getGraphics ()).getDeviceConfiguration ().createCompatibleImage (PREFDIM.width, PREFDIM.height);
		cg = canvas.createGraphics ();
		eraseAll ();
	}
	
	public boolean contains (DTool tool)
	{
		return devices.contains (tool);
	}
	
	public void eraseAll ()
	{
		desk.clear ();
		repaint ();
		cg.setColor (Color.white);
		// Only the canvas area is filled, because the canvas is that size; the desk itself is
		// emptied above.
		cg.fillRect (0, 0, PREFDIM.width, PREFDIM.height);
	}

	public int getTool ()
	{
		return idraw.getTool ();
	}
	
	public void setBufferedMode (boolean b)
	{
		buffered = b;
	}

	public void paint (Graphics g)
	{
		Graphics2D g2d = (Graphics2D) g;
		// The clip covers the component from its origin, so the white fill below clears the whole
		// visible area before the shapes are drawn.
		Rectangle clip = new Rectangle (getSize ());
		g2d.clip (clip);
		
		if (antialiased) g2d.setRenderingHint (RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		// paint the background
		g2d.setColor (Color.white);
		g2d.fill (clip);
		if (!buffered) desk.paint (g2d);
		else g2d.drawImage (canvas, 0, 0, null);
		for (Iterator i = devices.iterator (); i.hasNext ();)
		{
			DTool d = (DTool) i.next ();
			// Tools are painted after the shapes, so outlines in progress appear above the
			// finished drawing.
			if (d.isActive ()) d.paint (g2d);
		}
	}
	
	public void remove (DTool tool)
	{
		devices.remove (tool);
	}
	
    public void setTool (int tool)
    {
    	idraw.setTool (tool);
    }
    
    private void testBufferedMode (int nb)
    {
		// A canvas of its own, so the drawing's canvas and its graphics are kept.
		BufferedImage canvas = new BufferedImage (PREFDIM.width, PREFDIM.height, nb);
		Graphics2D cg = canvas.createGraphics ();
		double p1 = System.currentTimeMillis ();
		cg.setColor (Color.blue);
		cg.setStroke (new BasicStroke (5));
		// The same full-size line and fill are each repeated 100 times.
		for (int i = 0; i < 100; i++) cg.drawLine (0, 0, PREFDIM.width, PREFDIM.height);
		cg.setColor (Color.red);
		cg.setStroke (new BasicStroke (5));
		for (int i = 0; i < 100; i++) cg.fillRect (0, 0, PREFDIM.width, PREFDIM.height);
		
		double p2 = System.currentTimeMillis ();
		// These ten copies go straight to the screen through getGraphics, not through paint, so
		// they stay visible until the next repaint.
		for (int i = 0; i < 10; i++)
		{
			Graphics g = getGraphics ();
			g.drawImage (canvas, 0, 0, null);
			g.dispose ();
		}
		double p3 = System.currentTimeMillis ();
		cg.dispose ();
    }
    
    void testBufferedModes ()
    {
    	System.out.println ();
    	System.out.println ();
    	System.out.println ();
    	System.out.println ();
    	testBufferedMode (BufferedImage.TYPE_INT_RGB);
    	testBufferedMode (BufferedImage.TYPE_INT_ARGB);
    	testBufferedMode (BufferedImage.TYPE_INT_ARGB_PRE);
    	testBufferedMode (BufferedImage.TYPE_INT_BGR);
    	testBufferedMode (BufferedImage.TYPE_4BYTE_ABGR);
    	testBufferedMode (BufferedImage.TYPE_4BYTE_ABGR_PRE);
    	testBufferedMode (BufferedImage.TYPE_USHORT_565_RGB);
    	testBufferedMode (BufferedImage.TYPE_USHORT_555_RGB);
    	testBufferedMode (BufferedImage.TYPE_BYTE_GRAY);
    	testBufferedMode (BufferedImage.TYPE_USHORT_GRAY);
    	testBufferedMode (BufferedImage.TYPE_BYTE_BINARY);
    	testBufferedMode (BufferedImage.TYPE_BYTE_INDEXED);
    	testBufferedMode (BufferedImage.TYPE_INT_RGB);
    	// the drawing again, over the test images drawn on the screen
    	repaint ();
    }

    public boolean isFocusTraversable ()
    {
    	return true;
    }

	public boolean isAntialiased ()
	{
		return antialiased;
	}

	public void setAntialiased (boolean b)
	{
		antialiased = b;
	}
}
