package fr.telrenex.lite;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * This class manages the drawing operations : How to draw the pixels on the canvas.
 * The default is PAINT operation that is coloring the pixels. 
 */
public class LitePixelOperation extends LiteAttribute {

	public static final String id = "PixelOperation";

	/**
	 * The managed attribute value.
	 */
	private boolean value;
	private Color colorValue;
	
	{
		value = true;
	}

	public LitePixelOperation() {
		value = true;
		colorValue = null;
	}

	public LitePixelOperation(Color color) {
	    value = false;
	    colorValue = color;
	}

    /**
     * Creates a LitePixelOperation and extracts its attributes
     * from a Graphics2D.
     */
    public LitePixelOperation(Graphics2D g2d) {
		super(g2d);
	}

    /**
     * Extracts the Lite attributes from a Graphics2D.
     */

    public void extract(Graphics2D g2d) {
		// Graphics2D has no getter for the XOR state, so the saved attribute always restores paint
		// mode.
		value=true;
	}

    /**
     * Returns the current LitePixelOperation for a context.
     */
	public static LitePixelOperation get(LiteContext ctx) {
		return (LitePixelOperation) ctx.getAttribute(id);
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
		LiteAttribute old = new LitePixelOperation(g2d);
		// False with a null color leaves the current mode untouched.
		if(value)
			g2d.setPaintMode();
		else if( colorValue != null)
			g2d.setXORMode(colorValue);
		return old;
	}

    /**
     * Set the LitePixelOperation in the specified context.
     */
	public static void set(LiteContext ctx, LitePixelOperation pixelOp) {
		ctx.setAttribute(id,pixelOp); 
	}
}
