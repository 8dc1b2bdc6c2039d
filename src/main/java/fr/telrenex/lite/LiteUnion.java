/*
 * Groups Lites under one node whose bounds are the union of the children's bounds in its own
 * coordinates, grown in place by createIn and moveIn and rebuilt by updateBounds after each
 * moveOut. Moving a child out re-expresses its transform for its destination; picking any child
 * reports the union, and updateObjects syncs membership with a given list.
 */
package fr.telrenex.lite;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public class LiteUnion extends LiteContainer
{
	Rectangle2D bounds = null;

	public void createIn(Lite l,  LiteContainer container) {
        l.setParent(container);
		l.migrateTo(this);
		if(bounds == null)
			bounds = l.getBoundsFrom(this);
		else
			Rectangle2D.union(bounds, l.getBoundsFrom(this), bounds);
	}
	public void delete() {
		moveAllOut();
		parent.remove(this);
	}
	public void doPaint(Graphics2D g2d) {
		paintChildren(g2d);
	}
	public Rectangle2D getBounds()  {
		return bounds;
	}
	public GeneralPath getGhostPath(int maxDepth) {
		return getChildrenGhostPath(maxDepth);
	}
	public void moveAllOut() {
		// Works on a copy because each moveOut migrates the child away, changing this container
		// while it is walked.
		Vector v = new Vector(this);
		for (Enumeration e = v.elements(); e.hasMoreElements();) {
			Lite l = (Lite) e.nextElement();
			moveOut(l);
		}
		bounds = null;
	}
	public void moveAllOut(LiteContainer newParent) {
		Vector v = new Vector(this);
		for (Enumeration e = v.elements(); e.hasMoreElements();) {
			Lite l = (Lite) e.nextElement();
			moveOut(l,newParent);
		}
		bounds = null;
	}
	public void moveIn(Lite l) {
		// The child's transform relative to the union's parent becomes its transform inside the
		// union.
		AffineTransform lTr = l.getTransformFrom(parent);
		l.migrateTo(this);
		l.setTransform(lTr);
		if(bounds == null)
			bounds = l.getBoundsFrom(this);
		else
			Rectangle2D.union(bounds, l.getBoundsFrom(this), bounds);
	}
	public void moveIn(Vector v) {
		for (Enumeration e = v.elements(); e.hasMoreElements();)	{
			Lite l = (Lite) e.nextElement();
			moveIn(l);
		  }
	}
	public void moveOut(Lite l) {
		moveOut(l,null);
	}
	public void moveOut(Lite l, LiteContainer newParent) {
		if (l==null) return;
		AffineTransform lToParent=l.getTransformFrom(parent);
		if (newParent!=null) {
			l.migrateTo(newParent);
		} else {
			l.migrateBack();
		}
		// Off the union's parent, apply the inverse of newParent-to-parent; e.g. a new parent at
		// (10,0) turns a child at (5,0) into (-5,0).
		if (l.getParent()!=parent) {
			AffineTransform newParentFromParent;
			try {
				newParentFromParent=l.getParent().getTransformFrom(parent).createInverse();
			} 	catch (NoninvertibleTransformException ex) {
				System.out.println("exception: " + ex.getMessage());
				ex.printStackTrace();
				return;
			}
			lToParent.preConcatenate(newParentFromParent);
		}
		l.setTransform(lToParent);
		updateBounds();
	}

	public boolean pick(Graphics2D g2d, Rectangle2D clip, int stopCondition, PickedList path) {
		// Children are tested with no path, so only the union, not the hit child, is recorded.
		if(pickChildren(g2d, clip, stopCondition, null) ) {
			if(path != null )
				path.add(new Picked(this, 0.0));
			return true;
		}
		return false;
	}
	void updateBounds()  {
		bounds = null;
		Rectangle2D b;
		for (int i=0;i<size();i++) {
			Lite l = get(i);
			b = l.getBoundsFrom(this);
			if (b==null) continue;
			if(bounds == null) {
				bounds = b;
			} else {
				Rectangle2D.union(bounds, b, bounds);
			}
		}
	}
	/**
	 * Evicts children missing from leaves first, then moves in leaves not yet contained.
	 */
	public void updateObjects(Vector leaves) {
		for (Iterator it=new Vector(this).iterator(); it.hasNext();) {
			Lite l = (Lite) it.next();
			if (!leaves.contains(l)) {
				moveOut(l);
			}
		}
		for (Enumeration e = leaves.elements(); e.hasMoreElements();)	{
			Lite l = (Lite) e.nextElement();
			if (!contains(l)) { 
				moveIn(l);
			}
		}
	}
}
