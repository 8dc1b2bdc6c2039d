package fr.telrenex.lite;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * This class allows to define portions of the view that are invisible:
 * if the clipping Area is empty then the view is invisible.
 *
 */
public class LiteHide extends LiteAttribute {

	public static final String id = "Hide";

	/**
	 * The managed attribute value (Shape).
	 */
	private Shape value;

	public LiteHide() {
		// A zero-size rectangle hides everything drawn under this attribute, while the clip still
		// stays a non-null shape.
		value = EMPTY_CLIP;
	}

    /**
     * Creates a hide Lite and extracts its attributes
     * from a Graphics2D.
     */

	public LiteHide(Graphics2D g2d) {
		super(g2d);
	}

    /**
     * Extracts the Lite attributes from a Graphics2D.
     */

	public void extract(Graphics2D g2d) {
		// getClip may return null, meaning no clip. Installing that value later removes clipping
		// again.
		value=g2d.getClip();
	}

    /**
     * Returns the current Shape for a context.
     */
	public static LiteHide get(LiteContext ctx) {
		return (LiteHide) ctx.getAttribute(id);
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
		// The clip is saved before it is replaced, so the caller can restore it after the subtree.
		LiteAttribute old = new LiteHide(g2d);
		g2d.setClip(value);
		return old;
	}

    /**
     * Set the Shape in the specified context.
     */
	public static void set(LiteContext ctx, LiteHide s) {
		ctx.setAttribute(id,s);
	}

	/**
	 * Constant used to clip a non null (empty) rectangle.
	 */
    private static final Shape EMPTY_CLIP = new Rectangle(0,0);
    
}
