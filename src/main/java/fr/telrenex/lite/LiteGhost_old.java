package fr.telrenex.lite;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;

/**
 * A GhostLite is used to represent a copy of a lite for drag copy, as a stamp or as a
 * zoom marquee.
 * a GhosLite contains
 * - bounds of corresponding Lite
 * - the global transform parameters
 * - the path as a GeneralPath which is in fact a flattened and decimated version of
 *   the path of the lite
 */
public class LiteGhost_old extends Lite {
	/**
	 * Reference to the source Lite.
	 */
	protected Lite source; //the source lite
							
	/**
	 * Boundingbox of the source Lite at the creation time of this LiteGhost
	 */
	protected Rectangle2D bounds;
	protected GeneralPath outline = new GeneralPath();
	
	/**
	 * A temporary buffer to help all transformations
	 */
	AffineTransform tmpAt = new AffineTransform();

	/**
	 * A buffer to keep a user transform to access changes from source.
	 */
	AffineTransform userTransform = new AffineTransform();

	public LiteGhost_old(Lite source) {
		this.source = source;
		// Unlike LiteGhost, a null source throws here.
		setBounds(this.source.getBounds());
		setTransform(this.source.getTransformFrom(null));
		setPath(this.source.getGhostPath(5));
	}

	/**
	 * Builds a LiteGhost at decimation depth 5. The path object is shared with this ghost, not
	 * cloned.
	 */
	public LiteGhost copy() {
		LiteGhost lite = new LiteGhost(this.source, 5);
		lite.setTransform(this.getTransform());
		lite.setPath(this.getPath());
		return lite;
	}

        public LiteGhost_old copy_old() {
		// Bounds, path and context are shared with this ghost by reference.
		LiteGhost_old value = new LiteGhost_old(this.source);
        value.setBounds(this.getBounds());
		value.setTransform(this.getTransform());
		value.setPath(this.getPath());
		value.setContext(this.context());
		return value;
	}
	public void doPaint(Graphics2D g2d) {
		g2d.draw(outline);
	}
	public Rectangle2D getBounds() {
		return bounds;
	}
	public GeneralPath getPath() {
		return outline;
	}
	public AffineTransform getUserTransform() {
		return userTransform;
	}
	/**
	 * Ghosts never report a hit when picked.
	 */
	public boolean pick(Graphics2D g, Rectangle2D r, int unit, PickedList path) {
		return false;
	}
	void setBounds(Rectangle2D bounds) {
		this.bounds=bounds;
	}
	public void setPath(GeneralPath outline) {
		this.outline = outline;
	}
	public void setSource(Lite source) {
		this.source = source;
	}
	public void translate(double dx, double dy) {
		tmpAt.setToTranslation(dx, dy);
		userTransform.preConcatenate(tmpAt);
		preConcatenate(tmpAt);
	}
	/**
	 * Same rebasing as in LiteGhost, but the ghost's world transform comes from
	 * getTransformFrom(null). The result is applied with setTransform, not changeTransform. A
	 * non-invertible source leaves everything unchanged.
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
		AffineTransform ghostToWorld = getTransformFrom(null);
		sourceTr.concatenate(sourceFromWorld);
		sourceTr.concatenate(ghostToWorld);
		source.setTransform(sourceTr);
	}
	/**
	 * Scale values of zero or below are ignored. The translation center*(1-scale) keeps center
	 * fixed under the scale.
	 */
	public void zoom(Point center, double scale) {
		if (scale<=0.0) return;
		tmpAt.setToScale(scale, scale);
		userTransform.preConcatenate(tmpAt);
		preConcatenate(tmpAt);
		tmpAt.setToTranslation(center.getX()*(1.0-scale), center.getY()*(1.0-scale));
		userTransform.preConcatenate(tmpAt);
		preConcatenate(tmpAt);
	}
	public void zoomCenter(double scale) {
		// The center comes from world bounds, and the int casts drop the fractional part.
		Rectangle2D ghostBounds = getBoundsFrom(null);
		zoom(new Point((int)(ghostBounds.getX()+0.5*ghostBounds.getWidth()), (int)(ghostBounds.getY()+0.5*ghostBounds.getHeight())),scale);
	}
}
