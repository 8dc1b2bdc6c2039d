package fr.telrenex.lite;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

public class LiteXOR {
	protected AffineTransform transform = new AffineTransform();
	protected GeneralPath path;
	
	public static final Color xorColor = new Color(1.0f,1.0f,0.0f);
	/**
	 * A zero-width BasicStroke draws the thinnest line the device can render.
	 */
	public static final Stroke xorStroke = new BasicStroke(0.0f);

	public LiteXOR() {
	}
	public LiteXOR(GeneralPath gp) {
		this();
		setPath(gp);
	}

	/**
	 * The path is cloned, and setTransform copies the transform, so the clone shares no mutable
	 * state.
	 */
	public Object clone() {
		LiteXOR litexor = new LiteXOR();
		litexor.setPath( path == null ? null : (GeneralPath)path.clone() );
		litexor.setTransform(transform);
		return litexor;
	}

    public void concatenate(AffineTransform t) {
        transform.concatenate(t);
    }
    /**
     * Identity equality, so two ghosts with equal paths and transforms are still different.
     */
    public boolean equals(Object o) {
		return this == o;
	}
	/**
	 * Returns the bounds of this ghost
	 * @return the bounds of this ghost
	 */
	public Rectangle2D getBounds() {
			// Throws if no path is set, although paint tolerates a null path.
			return path.getBounds2D();
		}
	/**
	 * Returns a Rectangle2D representing an uptree transformation of this ghost'bounds.
	 * The rectangle is computed from the receiver transform.
	 * It is an equivalent of transformBounds(getBounds(),getTransform());
	 * @return the transformed bounds representing uptree transformation of this object bounds
	 * @see LiteXOR#getBounds()
	 * @see LiteXOR#getTransform()
	 */
	public Rectangle2D getBoundsFromParent() {
		return Lite.transformBounds(getBounds(),transform);
	}
	public GeneralPath getPath() {
		return path;
	}
	public AffineTransform getTransform() {
		// Returns a copy, so changing it does not affect this ghost.
		return new AffineTransform(transform);
	}
	public void paint(Graphics2D g) {
		if (path==null) return;
		g.draw(path);
	}
    /**
     * Applies t after the current transform, in outer coordinates. concatenate applies it before,
     * in local coordinates.
     */
    public void preConcatenate(AffineTransform t) {
        transform.preConcatenate(t);
    }
    public void setPath(GeneralPath gp) {
        path = gp;
    }
	/**
	 * Sets the transparent transform of this ghost
	 * @param t the new transform of this ghost
	 */
	public void setTransform(AffineTransform t) {
		// Copied, so later changes to t do not reach this ghost.
		transform = new AffineTransform(t);
	}

}
