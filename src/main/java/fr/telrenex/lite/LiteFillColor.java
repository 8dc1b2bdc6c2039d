package fr.telrenex.lite;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * A Lite to modiy the fill color of a pipe down the graph hierarchy.
 */
public class LiteFillColor extends LiteAttribute {

	public static final String id = "FillColor";
	
	/**
	 * The managed attribute values (Color).
	 */
	private Color value;
	
    /**
     * Creates a fill color Lite for a given rgb color.
     */	
	public LiteFillColor(float r, float g, float b) {
		// Each component must lie in 0.0 to 1.0, or the Color constructor throws
		// IllegalArgumentException.
		this.value = new Color(r,g,b);
	}
	
	/**
	 * Creates a fill color Lite for a given rgba color.
	 */
	public LiteFillColor(float r, float g, float b, float a) {
		this.value = new Color(r, g, b, a);
	}

    /**
     * Creates a fill color Lite for a given color.
     */
	public LiteFillColor(Color value) {
		this.value = value;
	}

    /**
     * Creates a fill color Lite and extracts its attributes
     * from a Graphics2D.
     */

	public LiteFillColor(Graphics2D g2d) {
		super(g2d);
	}

    /**
     * Extracts the Lite attributes from a Graphics2D.
     */

	public void extract(Graphics2D g2d) {
		// The fill color is carried as the Graphics2D background, so saving it means reading the
		// background.
		value=g2d.getBackground();
	}

    /**
     * Returns the current LiteFillColor for a context.
     */
	public static LiteFillColor get(LiteContext ctx) {
		return (LiteFillColor) ctx.getAttribute(id);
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
		// Capture the current background before overriding it, so the caller can reinstall it
		// after the subtree is painted.
		LiteAttribute old = new LiteFillColor(g2d);
		// A null value leaves the background as it is.
		if (value!=null) g2d.setBackground(value);
		return old;
	}

    /**
     * Set the LiteFillColor in the specified context.
     */
	public static void set(LiteContext ctx, LiteFillColor fillColor) {
		ctx.setAttribute(id,fillColor); 
	}
	
}
