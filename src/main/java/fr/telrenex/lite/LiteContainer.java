package fr.telrenex.lite;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;

/**
 * A panel, container for many others
 */
public abstract class LiteContainer extends Lite {


    ///////////
    // Data
    ///////

    /**
     * All children
     */
    protected LinkedList<Lite> children = new LinkedList<Lite>();

    /**
     * All children, in reverse order
     */
    protected LinkedList<Lite> reverseChildren = new LinkedList<Lite>();

    /**
     * if true, children are painted in reverse order
     * default value : false
     */
    boolean paintChildrenInReverseOrder = false;

    ////////////////
    // Construction
    ////////////////

    /**
     * Default constuctor
     */
    public LiteContainer() {
    }

    ///////////
    // Access
    /////////

    /**
     * Inserts a new object.
     * @param n The new Lite.
     * @param i The position.
     */
    @Override
    public void add(int i, Lite n) {
        children.add(i, n);
        // reverseChildren always mirrors children, with index i stored at size-1-i. The position
        // is computed before inserting: with 3 children, inserting at 0 goes to the reverse end
        // (3).
        reverseChildren.add(reverseChildren.size() - i, n);
        n.setParent(this);
        // Parent and view set are set after both lists are updated.
        ViewManager.updateViewsets(n, viewset);
    }

    /**
     * Gets the Lite at a specified position.
     * If the index is out of bounds, an exception is thrown.
     * @param i The index.
     * @return Lite, the <i>i</i>st child.
     */
    @Override
    public Lite get(int i) {
        return children.get(i);
    }

    /**
     * Gets the bounding box of all children.
     * This default method may be very costful since it will iterate
     * on children and will
     * recompute bounds of all children then get the union.
     * <br>For a better custumization and fast operation, redefine.
     * The bounds coordinates are expressed in the receiver's coordinates
     * system.
     * @return Rectangle2D, <code>null</code> if there is no children.
     */
    public Rectangle2D getChildrenBounds() {
        Rectangle2D result = null;

        // Bounds are in this container's coordinates; the result is null for no children.
        for (Lite ll : this) {
            Rectangle2D ab = ll.getBoundsFrom(this);
            if (result == null) {
                // A copy of the first child's bounds; later ones are unioned with it.
                result = ab.getBounds2D();
            } else {
                result = result.createUnion(ab);
            }
        }
        return result;
    }

    @Override
    public Lite remove(int i) {
        // Must run before the removal from children, while the size is still the old one: with 4
        // children, i=1 maps to reverse index 2.
        reverseChildren.remove(reverseChildren.size() - i - 1);

        Lite old = children.remove(i);
        old.setParent(null);
        ViewManager.updateViewsets(old, null);
        return old;
    }

    public boolean remove(Lite l) {
        // Matching is by identity (see Lite.equals); only the first occurrence is removed.
        if (children.contains(l)) {
            reverseChildren.remove(l);
            children.remove(l);
            l.setParent(null);
            ViewManager.updateViewsets(l, null);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Lite set(int i, Lite n) {
        Lite old = children.set(i, n);

        // The same index mapping as remove(int); sizes are unchanged by set.
        reverseChildren.set(reverseChildren.size() - i - 1, n);
        if (old != null) {
            old.setParent(null);
            ViewManager.updateViewsets(old, null);
        }
        n.setParent(this);
        ViewManager.updateViewsets(n, viewset);
        return old;
    }

    @Override
    public int size() {
        return children.size();
    }

    public void setPaintChildrenInReverseOrder(boolean b) {
        paintChildrenInReverseOrder = b;
    }

    @Override
    protected void paintChildren(Graphics2D g2d) {
        int nb_objects=size();
        int nb_painted_obj=0;

        int layer=0;
        
        // One pass per layer, 0 to 9. Every pass scans all children, and the loop stops once each
        // child has been counted, visible or not. Children on layers 0, 0 and 2 take three passes.
        while (nb_painted_obj<nb_objects && layer<10) {
            // draw each child...
            for (Lite l : ((paintChildrenInReverseOrder) ? reverseChildren : this)) {
                if (l.layer==layer) {
                    if (l.isVisible()) {
                        l.paint(g2d);
                    }
                    nb_painted_obj++;
                }
            }
            layer++;
        }
    }

}
