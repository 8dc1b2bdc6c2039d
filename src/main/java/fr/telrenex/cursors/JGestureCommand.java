package fr.telrenex.cursors;

import edu.berkeley.guir.lib.satin.stroke.TimedStroke;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Point2D;

import javax.swing.JFrame;

/**
 * Cursor layer that draws a gesture stroke with transparency.
 * 
 */
public class JGestureCommand extends JCursor
{

	private TimedStroke stroke = null;

	/**
	 * Constructor 
	 * the stroke will be drawn in red when no stroke color is specified 
	 */
	public JGestureCommand()
	{
		// With no image, the active point is (0,0) and the image size is 0. getCursorWidth and
		// getCursorHeight then report the component's size.
		super(null,null);		
	}
		
	private Color strokeColor = Color.red;
	
	AlphaComposite transparency=AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f);

	private float oldt=0.3f;

	/**
	 * @param c the Color in which the Stroke will be drawn
	 */
	public void setStrokeColor(Color c)
	{
		this.strokeColor=c;
	}
	
	/**
	 * @return the Color in which the Stroke will be drawn
	 */
	public Color getStrokeColor()
	{
		return this.strokeColor;
	}
	
	
	/**
	 * Adds the Cursor to the given frame putting it on the layer just below the default cursor layer.
	 */
	public void install(JFrame component)
	{
		// LAYER9 is just below LAYER10_CURSOR, so the stroke is drawn under a pointer installed on
		// the default layer.
		super.install(component, LAYER9);
	}
	
    /**
     * paints the stroke and a dot at its start point
     */
    public void paint(Graphics g)
    {

		// Read once: the reactive thread sets the field to null at the stroke's end.
		TimedStroke stroke= this.stroke;
		Graphics2D g2= (Graphics2D) g;
		// The composite, color and stroke are restored afterwards so later painting with the same
		// Graphics is unaffected.
		Composite origin= g2.getComposite();
		g2.setComposite(transparency);
		if (stroke!=null)
		{
			java.awt.Color og= g2.getColor();
			java.awt.Stroke os= g2.getStroke();
			g2.setStroke(new BasicStroke(3));
			g2.setColor(strokeColor);
			Point2D sxy = stroke.getStartPoint2D(12);
			g2.fillOval((int)(sxy.getX() -3),(int)(sxy.getY() -3),6,6);
			
			g2.draw(stroke.getPolygon2D(12));
			g2.setStroke(os);
			g2.setColor(og);
		}
		g2.setComposite(origin);
    }

    /**
     * @param stroke 
     */
    public void setStroke(TimedStroke stroke)
	{
		this.stroke=stroke;
	}
    
    
	
    /**
     * Method getTransparency
     *
     * @return the alpha used to draw the stroke
     *
     */
    public float getTransparency()
    {
		return transparency.getAlpha();
    }

	/**
	 * Method setTransparency
	 *
	 * @param   alpha the alpha, clamped to [0,1]
	 *
	 */
	public void setTransparency( double alpha )
	{
		if (alpha<0) alpha=0;
		if (alpha>1) alpha=1;
		// Changes under 0.001 are ignored to avoid rebuilding the composite and repainting. oldt
		// starts at 0.3 to match the initial alpha.
		if (Math.abs(alpha-oldt)<0.001) return;
		transparency=AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) alpha);
		oldt=(float)alpha;

		if (frame != null)
			doRepaints();
	}
	

}
