package fr.telrenex.lite;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;

/****************************************************************************************
 * A GhostLite is used to represent a copy of a lite for drag copy, as a stamp or as a
 * zoom marquee.
 * a GhosLite contains 
 * - the global transform parameters
 * - the path as a GeneralPath which is in fact a flattened and decimated version of
 *   the path of the lite
 */
public class LiteGhost extends LiteXOR {
	/**
	 * Reference to the source Lite.
	 */
	protected Lite source; //the source lite
							
	/**
	 * A temporary buffer to help all transformations
	 */
	AffineTransform tmpAt = new AffineTransform();

	/**
	 * A buffer to keep a user transform to access changes from source.
	 */
	AffineTransform userTransform = new AffineTransform();

	/**
	 * The decimation level for the path of the ghost.
	 */
	int maxDepth;

	public LiteGhost() {
	}

	public LiteGhost(Lite source, int maxDepth) {
		this.source = source;
		this.maxDepth=maxDepth;
		if (source!=null) {
			setTransform(source.getTransformFrom(null));
			setPath(source.getGhostPath(maxDepth));
		}
	}


	/**
	 * The path is deep-copied, and the copy starts with an identity user transform.
	 */
	public Object clone() {
		LiteGhost litecopy = new LiteGhost(this.source, this.maxDepth);
		litecopy.setTransform(this.getTransform());
		litecopy.setPath((GeneralPath)this.getPath().clone());
		return litecopy;
	}

	public AffineTransform getUserTransform() {
		return userTransform;
	}
	
	public void setSource(Lite source) {
		this.source = source;
	}
	/**
	 * The same step goes into userTransform and the ghost transform, so userTransform holds only
	 * the user's moves since creation. Pre-concatenation applies it in outer coordinates.
	 */
	public void translate(double dx, double dy) {
		tmpAt.setToTranslation(dx, dy);
		userTransform.preConcatenate(tmpAt);
		preConcatenate(tmpAt);
	}
    /**
     * Moves the source so its world placement matches the ghost's. The source's own transform
     * times its world inverse leaves only the parent's world inverse, and the ghost's transform is
     * applied after that. If the source's world transform is not invertible, the source stays
     * unchanged.
     */
    public void updateSource() {
        AffineTransform sourceTr = source.getTransform();
        AffineTransform sourceToWorld = source.getTransformFrom(null);
        AffineTransform sourceFromWorld;
        try {
            sourceFromWorld = sourceToWorld.createInverse();
        } catch (NoninvertibleTransformException ex)  {
            System.out.println("exception: " + ex.getMessage());
            ex.printStackTrace();
            return;
        }
        AffineTransform ghostToWorld = transform;
        sourceTr.concatenate(sourceFromWorld);
        sourceTr.concatenate(ghostToWorld);
        source.changeTransform(sourceTr);
    }
	public void zoom(Point center, double scale) {
		if (scale<=0.0) return;
		tmpAt.setToScale(scale, scale);
		userTransform.preConcatenate(tmpAt);
		preConcatenate(tmpAt);
		// Scaling about the origin and then shifting by center*(1-scale) keeps the center fixed.
		// For center x 100 and scale 2: 100 becomes 200, then 200 minus 100 gives 100.
		tmpAt.setToTranslation(center.getX()*(1.0-scale), center.getY()*(1.0-scale));
		userTransform.preConcatenate(tmpAt);
		preConcatenate(tmpAt);
	}
	public void zoomCenter(double scale) {
		Rectangle2D ghostBounds = getBoundsFromParent();
		zoom(new Point((int)(ghostBounds.getX()+0.5*ghostBounds.getWidth()), (int)(ghostBounds.getY()+0.5*ghostBounds.getHeight())),scale);
	}
}
