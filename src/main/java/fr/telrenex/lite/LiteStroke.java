package fr.telrenex.lite;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * This class manages a line style attribute
 */

public class LiteStroke extends LiteAttribute
{
	public static String id="Stroke";

	/**
     * The managed java.awt.Stroke.
	 */
	private transient Stroke value=null;

    /**
     * The width for simple strokes (serialisation only).
     */
    private float width=-1;

	/**
	 * Creates a LiteStroke.
	 */
	public LiteStroke(float width) {
		value = new BasicStroke(width);
	}

    /**
     * Creates a LiteStroke and extracts its attributes
     * from a Graphics2D.
     */
	public LiteStroke(Graphics2D g2d) {
		// Reads the stroke directly, without going through the superclass constructor.
		extract(g2d);
	}

    /**
     * Creates a LiteStroke given its stroke
     */
	public LiteStroke(Stroke strk) {
		value=strk;
	}

    /**
     * Extracts the Lite attributes from a Graphics2D.
     */
	public void extract(Graphics2D g2d) {
		value=g2d.getStroke();
	}

    /**
     * Returns the current LiteStroke for a context.
     */
	public static LiteStroke get(LiteContext ctx) {
		return (LiteStroke) ctx.getAttribute(id);
	}

    /**
     * Overrides graphics attribute with a new value
     * and returns the previous LiteAttribute value.
     * This is used to change the current Graphics2D attributes
     * down the graph hierarchy :
     * @return the old LiteAttribute
     * @see Lite#paint(Graphics2D)
     */
	public LiteAttribute install(Graphics2D g2d) {
		LiteAttribute old = new LiteStroke(g2d);
		// A null stroke leaves the current stroke in place.
		if (value!=null)
            g2d.setStroke(value);
		return old;
	}

	void newMethod() 
	{} 

    //
    // serialisation protocol for LiteStroke
    //
    private void readObject(ObjectInputStream in)
         throws IOException, ClassNotFoundException {
        // Width -1 means none was written, so a stroke that was not a BasicStroke deserializes as
        // null.
        in.defaultReadObject();

        // If a width was serialised, use a simple stroke with the given width
        if(width!=-1)
            value=new BasicStroke(width);
    }

    public void replaceWith(LiteStroke other) {
        value = other.value;
    }

    /**
     * Set the LiteStroke in the specified context.
     */
	public static void set(LiteContext ctx, LiteStroke strk) {
		ctx.setAttribute(id,strk);
	}

    private void writeObject(ObjectOutputStream out)
         throws IOException {
        //calculate serializable dimension
        if(value!=null && (value instanceof BasicStroke))
            width=((BasicStroke)value).getLineWidth();
        // width is set just before writing, so it reflects the current BasicStroke line width.
        out.defaultWriteObject();
    }
}
