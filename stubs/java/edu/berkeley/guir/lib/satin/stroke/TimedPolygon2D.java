/*
 * Stand-in for edu.berkeley.guir.lib.satin.stroke.TimedPolygon2D of the SATIN toolkit, which no
 * package registry serves. Only the members this project calls (cursors JGestureCommand,
 * JPieMenu, JPressureMenu draw it and read xpoints/ypoints).
 */
package edu.berkeley.guir.lib.satin.stroke;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * An open polyline, taken from the points of a TimedStroke; as a Shape, it is the path through
 * its points in order.
 */
public class TimedPolygon2D implements Shape {

	/**
	 * The coordinates of the points (one per point, in order).
	 */
	public float[] xpoints, ypoints;

	private final GeneralPath path = new GeneralPath();

	TimedPolygon2D(float[] xpoints, float[] ypoints) {
		this.xpoints = xpoints;
		this.ypoints = ypoints;
		for (int i = 0; i < xpoints.length; i++) {
			if (i == 0) {
				path.moveTo(xpoints[i], ypoints[i]);
			} else {
				path.lineTo(xpoints[i], ypoints[i]);
			}
		}
	}

	public Rectangle getBounds() {
		return path.getBounds();
	}

	public Rectangle2D getBounds2D() {
		return path.getBounds2D();
	}

	public boolean contains(double x, double y) {
		return path.contains(x, y);
	}

	public boolean contains(Point2D p) {
		return path.contains(p);
	}

	public boolean intersects(double x, double y, double w, double h) {
		return path.intersects(x, y, w, h);
	}

	public boolean intersects(Rectangle2D r) {
		return path.intersects(r);
	}

	public boolean contains(double x, double y, double w, double h) {
		return path.contains(x, y, w, h);
	}

	public boolean contains(Rectangle2D r) {
		return path.contains(r);
	}

	public PathIterator getPathIterator(AffineTransform at) {
		return path.getPathIterator(at);
	}

	public PathIterator getPathIterator(AffineTransform at, double flatness) {
		return path.getPathIterator(at, flatness);
	}
}
