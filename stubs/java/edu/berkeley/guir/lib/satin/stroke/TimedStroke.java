/*
 * Stand-in for edu.berkeley.guir.lib.satin.stroke.TimedStroke of the SATIN toolkit, which no
 * package registry serves. Only the members this project calls (cursors JGestureCommand,
 * JPieMenu, JPressureMenu; device DGestureCommand; StandardRubineInterpreter reads the times).
 */
package edu.berkeley.guir.lib.satin.stroke;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * A stroke: a polyline of timed points, in the order they were added.
 * <p>The int argument of the getters names a coordinate space; this stand-in keeps the points in
 * the one space they were given in, so every space gives them as they were added.
 * <p>Points are added from one thread while another paints, so the methods are synchronized.
 */
public class TimedStroke {

	private final ArrayList<Point2D.Float> points = new ArrayList<Point2D.Float>();
	private final ArrayList<Long> times = new ArrayList<Long>();
	private boolean done = false;

	public TimedStroke() {
	}

	/**
	 * Adds a point, timed now.
	 */
	public void addPoint(Point2D p) {
		addPoint(p.getX(), p.getY(), System.currentTimeMillis());
	}

	/**
	 * Adds a point, timed now.
	 */
	public void addPoint(double x, double y) {
		addPoint(x, y, System.currentTimeMillis());
	}

	/**
	 * Adds a point at the given time (milliseconds).
	 */
	public void addPoint(Point2D p, long t) {
		addPoint(p.getX(), p.getY(), t);
	}

	private synchronized void addPoint(double x, double y, long t) {
		// a finished stroke is left as it is
		if (done) {
			return;
		}
		points.add(new Point2D.Float((float) x, (float) y));
		times.add(t);
	}

	/**
	 * Ends the stroke: points added afterwards are ignored.
	 */
	public synchronized void doneAddingPoints() {
		done = true;
	}

	public synchronized int getNumPoints() {
		return points.size();
	}

	/**
	 * @return the time (milliseconds) of the point at that index
	 */
	public synchronized long getTime(int i) {
		return times.get(i);
	}

	/**
	 * @return the first point (a copy), <code>null</code> if the stroke has none
	 */
	public synchronized Point2D getStartPoint2D(int space) {
		return points.isEmpty() ? null : (Point2D) points.get(0).clone();
	}

	/**
	 * @return the last point (a copy), <code>null</code> if the stroke has none
	 */
	public synchronized Point2D getEndPoint2D(int space) {
		return points.isEmpty() ? null : (Point2D) points.get(points.size() - 1).clone();
	}

	/**
	 * @return the polyline of the points added so far (later points do not change it)
	 */
	public synchronized TimedPolygon2D getPolygon2D(int space) {
		int n = points.size();
		float[] xs = new float[n], ys = new float[n];
		for (int i = 0; i < n; i++) {
			xs[i] = points.get(i).x;
			ys[i] = points.get(i).y;
		}
		return new TimedPolygon2D(xs, ys);
	}

	/**
	 * @return the smallest rectangle holding the points, empty at (0,0) for no point
	 */
	public synchronized Rectangle2D getBounds2D() {
		Rectangle2D r = null;
		for (Point2D p : points) {
			if (r == null) {
				r = new Rectangle2D.Float((float) p.getX(), (float) p.getY(), 0, 0);
			} else {
				r.add(p);
			}
		}
		return (r == null) ? new Rectangle2D.Float() : r;
	}

	/**
	 * @return the smallest integer rectangle holding the points
	 */
	public Rectangle getBounds() {
		return getBounds2D().getBounds();
	}
}
