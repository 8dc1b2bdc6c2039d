package fr.telrenex.lite;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.AbstractList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

/**
 * Superclass for painter tree's objects.
 * This tree is a visual structure built from an _other_
 * structure before painting.
 * It just owns a list of LiteViews so that for each Lite there is an
 * associated View.
 * <P> It is important (for speed issues) that each Lite using a LiteView
 * as a parent is a LiteContainer (positioning and painting will rely
 * on this).
 */
public abstract class Lite extends AbstractList<Lite> {

    /**
     * Can be used to set the model view synchronization in the _child_ Lite
     */
    public Object model;

    /**
     * The set of views.
     */
    Vector<LiteView> viewset = null;

    /**
     * The graphic layer index. Layers are used to further control the order in
     * which children are painted (some objects do not manage their children in
     * a list).
     */
    int layer = 0;


    /////////////////////
    // Lite Selection //
    ///////////////////

    /**
     * Picking flags
     */
    public final static int PICK_INTER = 0;
    /**
     * Flags are OR-ed bits. The zero-valued ones (PICK_INTER, PICK_DEEPEST, PICK_ACTIVEBOUNDS) are
     * the defaults, used when the matching bit is absent.
     */
    public final static int PICK_INSIDE = 1;
    public final static int PICK_DEEPEST = 0;
    /**
     * PICK_FIRST is tested before PICK_ALL in pick, so it wins when both bits are set.
     */
    public final static int PICK_FIRST = 16;
    public final static int PICK_ALL = 32;
    public final static int PICK_ACTIVEBOUNDS = 0;
    public final static int PICK_GRAPHBOUNDS = 64;
    public final static int PICK_MANIPULABLE = 256;

    ////////////////////
    // Miscellaneous //
    //////////////////

    /**
     * The parent
     */
    protected LiteContainer parent;

    /**
     * The old parent (used for temporary migrations).
     */
    protected LiteContainer oldParent;

    /**
     * The transformation matrix.
     * Indicates how to pass from parent's coordinates to this lite's
     * coordinates.
     */
    AffineTransform transform;

    /**
     * The Context fow painting
     */
    LiteContext context;

    protected boolean visible = true;

    /**
     * For debug purposes
     * Just take a color with alpha !
     */
    static Color testColor = new Color(1, 0, 0, 0.1f);

    public Lite() {
        super();
        parent = null;
        // Each lite starts with its own empty context and an identity transform.
        context = new LiteContext();
        transform = new AffineTransform();
    }

    /**
     * Change the transform.
     */
    public void changeTransform(AffineTransform at) {
        // The given transform is copied, so later changes to it do not affect this lite.
        setTransform(at);
    }

    /**
     * Concatenates to the current transform for painting.
     * <br>Beware of cumulative painting errors !
     * @param at the AffineTransform to concatenate.
     */
    public void concatenate(AffineTransform at) {
        // In-place concatenation: the given transform is applied to coordinates before the
        // existing one.
        transform.concatenate(at);
    }

    /**
     * De context
     * @return LiteContext
     */
    public LiteContext context() {
        return context;
    }

    private static void debugShow(Graphics2D g, Lite l, boolean active) {
        Rectangle2D bounds;

        if (l == null) {
            return;
        }
        if (active) {
            bounds = l.getActiveBounds();
        } else {
            bounds = l.getBounds();
        }
        if (bounds == null) {
            return;
        }
        Color oldColor = g.getColor();
        g.setClip(null);
        g.setColor(testColor);
        g.fill(bounds);
        g.setColor(oldColor);
    }

    /**
     * Chebyshev distance between the rectangle centres; centres (0,0) and (3,4) give 4. A null
     * rectangle gives 10000.
     */
    protected static double dist(Rectangle2D r1, Rectangle2D r2) {
        if (r1 == null || r2 == null) {
            return 10000;
        }
        double x1 = r1.getCenterX();
        double y1 = r1.getCenterY();
        double x2 = r2.getCenterX();
        double y2 = r2.getCenterY();
        return Math.max(Math.abs(x1 - x2), Math.abs(y1 - y2));
    }

    /**
     * The draw method: draw and transform the subList of children.
     * @param g The Graphics2D
     */
    public abstract void doPaint(Graphics2D g);

    /**
     * Compares the two objects by identity.
     * @param obj another Object to compare to.
     */
    @Override
    public boolean equals(Object obj) {
        // Identity equality replaces AbstractList's element-wise comparison, which would make any
        // two childless lites equal. indexOf, contains and remove rely on this.
        return this == obj;
    }

    /**
     * Alows list access
     *
     * @param i int
     * @return Lite
     */
    @Override
    public Lite get(int i) {
        // A plain Lite has no children: size is 0 and every index is out of range.
        throw new IndexOutOfBoundsException("no children");
    }

    /**
     * Gets the active bounds
     * @return Rectangle2D
     */
    public Rectangle2D getActiveBounds() {
        return getBounds();
    }

    /**
     * Gets the active bounds in passed coordinates system
     * @return Rectangle2D
     */
    public Rectangle2D getActiveBoundsFrom(LiteContainer home) {
        Rectangle2D bounds = getActiveBounds();

        if (bounds == null) {
            return null;
        }
        return transformBounds(bounds, getTransformFrom(home));
    }

    /**
     * Finds the topmost parent that is a LiteContainer.
     * <br>Note that a Lite is part of the Lite tree even if its parent is
     * <b>null</b>.
     * @return LiteContainer, <code>null</code> if none exists.
     */
    public final LiteContainer getAncestor() {
        // Walks up to the root; the result is null when that root is not a LiteContainer.
        if (parent == null) {
            if (this instanceof LiteContainer) {
                return (LiteContainer) this;
            } else {
                return null;
            }
        } else {
            return parent.getAncestor();
        }
    }

    /**
     * Finds the ancestor that is an instance of a specified class.
     * <br>Note that a Lite is part of the Lite tree even if its parent is
     * <b>null</b>.
     * @param c The class.
     * @return LiteContainer, <code>null</code> if none exists.
     */
    public final LiteContainer getAncestor(Class<?> c) {
        // A match on the class (the class itself or a subclass) ends the search there. A match
        // that is not a container yields null instead of continuing upward.
        if (c == null && parent == null) {
            if (this instanceof LiteContainer) {
                return (LiteContainer) this;
            } else {
                return null;
            }
        }
        if (c != null && (c.isAssignableFrom(getClass()))) {
            if (this instanceof LiteContainer) {
                return (LiteContainer) this;
            } else {
                return null;
            }
        } else if (parent == null) {
            return null;
        } else {
            return parent.getAncestor(c);
        }
    }

    /**
     * Gets the lite bounds
     * @return Rectangle2D
     */
    public abstract Rectangle2D getBounds();

    /**
     * Gets the bounds in passed coordinates system (and corrected
     * for avoiding rounding errors).
     * @return Rectangle2D
     */
    public Rectangle2D getBoundsFrom(LiteContainer home) {
        Rectangle2D bounds = getBounds();

        if (bounds == null) {
            return null;
        }
        // Bounds are widened to integers before being transformed into the home coordinates.
        return transformBounds(rectifyBounds(bounds), getTransformFrom(home));
    }

    /**
     * Gets the bounds in passed coordinates system (and NOT corrected
     * for avoiding rounding errors).
     * @return Rectangle2D
     */
    protected Rectangle2D getBoundsFromNoCorrect(LiteContainer home) {
        Rectangle2D bounds = getBounds();

        if (bounds == null) {
            return null;
        }
        return transformBounds(bounds, getTransformFrom(home));
    }

    /**
     * Gets the first AND deepest ancestor containing (having as a descendant)
     * two lites.<BR> It may be used to compute coordinates of one lite
     * from coordinates of another.
     * @param f Lite, first lite.
     * @param s Lite, second one.
     * @return LiteContainer, <code>null</code> if none exists.
     */
    public static LiteContainer getCommonAncestor(Lite f, Lite s) {
        // Collects every ancestor of s, then walks up from f until one of them is in that list.
        // Neither f nor s is itself a candidate, and the cost grows with the product of the two
        // depths.
        LiteContainer lc = s.getParent();
        LinkedList<LiteContainer> v;

        v = new LinkedList<LiteContainer>();
        while (lc != null) {
            v.add(lc);
            lc = lc.getParent();
        }
        LiteContainer ancestor = null;

        lc = f.getParent();
        while (!(lc == null || ancestor != null)) {
            if (v.contains(lc)) {
                ancestor = lc;
            } else {
                lc = lc.getParent();
            }
        }
        return ancestor;
    }

    public LiteGhost getGhost(int depth) {
        return new LiteGhost(this, depth);
    }

    public LiteGhost_old getGhost_old() {
        return new LiteGhost_old(this);
    }

    /**
     * The outline of the own active bounds. Each depth level beyond 1 adds the children's outlines
     * one level shallower, so depth 2 gives this lite plus its children's own outlines.
     */
    public GeneralPath getGhostPath(int depth) {
        GeneralPath gp = new GeneralPath();
        Rectangle2D bounds = getActiveBounds();
        if (bounds != null) {
            gp.append(bounds.getPathIterator(null), false);
        }
        if (depth > 1) {
            gp.append(getChildrenGhostPath(depth - 1), false);
        }
        return gp;
    }

    public GeneralPath getChildrenGhostPath(int depth) {
        Lite ll;
        GeneralPath gp = new GeneralPath();

        Iterator cd = iterator();
        while (cd.hasNext()) {
            ll = (Lite) cd.next();
            if (ll.isVisible()) {
                GeneralPath p = ll.getGhostPath(depth);
                // Each child path is mapped into this lite's coordinates by the child's transform.
                // Invisible children add nothing.
                p.transform(ll.getTransform());
                gp.append(p, false);
            }
        }
        return gp;
    }

    /**
     * Gets its parent
     * @return LiteContainer */
    public LiteContainer getParent() {
        return parent;
    }

    /**
     * Get a Shape suitable for painting shadows for this Lite.
     * @return Shape.
     */
    public Shape getShadow() {
        return null;
    }

    /**
     * Gets its transform.
     * <br><strong>WARNING !</strong> : this method creates an AffineTransform
     * object, try getTransformNoCopy()
     * @return AffineTransform */
    public AffineTransform getTransform() {
        // A fresh copy, so changing it leaves the lite untouched.
        return new AffineTransform(transform);
    }

    /**
     * Gets a reference to its transform (non-wrapped object).
     * <BR><STRONG>WARNING!</STRONG> : exceptionnally use it if you understand
     * what this means.
     * @return AffineTransform
     */
    public AffineTransform getTransformNoCopy() {
        // The live transform: changes to it move the lite directly.
        return transform;
    }

    /**
     * Gets the transform from a given ancestor to itself.
     * <br>May be very costful due to concatening "operations".
     * @return AffineTransform, <code>null</code> if <code>A</code> is not an
     * ancestor of the receiver.
     */
    public AffineTransform getTransformFrom(LiteContainer A) {
        // A null A stands for the root. A root asked for a non-null A returns null, and that null
        // passes back down the recursion.
        if (parent == null) {
            if (A != null) {
                return null;
            }
        }
        if (parent == A) {
            return getTransform();
        }
        // Built from A downward. If A maps to the parent with T1 and the parent maps to this lite
        // with T2, the result is T1 concatenated with T2.
        AffineTransform r = parent.getTransformFrom(A);

        if (r != null) {
            r.concatenate(transform);
        }
        return r;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Migrates back towards its "true" parent (the one it had before
     * migrateTo was invoked).
     */
    public void migrateBack() {
        // no migration occured
        if (oldParent == parent) {
            // oldParent is not cleared, so a second call finds parent equal to oldParent and does
            // nothing.
            return;
        }

        // removes from current one
        if (parent != null) {
            parent.remove(this);
        }
        if (oldParent != null) {
            oldParent.add(this);
        }
    }

    /**
     * Migrates towards another parent (in order to e.g. change the
     * graphic context rendering), remembering the current one.
     */
    public void migrateTo(LiteContainer newParent) {
        // If same parent, no migration
        if (newParent == parent) {
            return;
        }

        // Detach from old parent
        oldParent = parent;
        if (parent != null) {
            parent.remove(this);
        }

        // Attach to new parent
        if (newParent != null) {
            newParent.add(this);
        }
    }

    /**
     * Paints with the local transform, clip and context.
     * @param g The Graphics2D
     */
    public void paint(Graphics2D g) {
        if (!visible) {
            return;
        }

        // saves current transform
        AffineTransform oldtransform = g.getTransform();

        // sets local transform
        g.transform(getTransform());

        // clip to the current shape's bounds
        Shape cliporig = g.getClip();
        Rectangle2D bounds = getBounds();
        if (bounds != null) {
            // Integer-widened bounds in local coordinates, used both for the culling test and for
            // the clip.
            bounds = rectifyBounds(bounds);
        }
        if (bounds != null && cliporig != null) {
            // Lites completely outside the current clip are skipped. Transform and clip are
            // restored before returning.
            if (!cliporig.intersects(bounds)) {
                g.setClip(cliporig);
                g.setTransform(oldtransform);
                return;
            }
        }

        // installs local context
        LiteContext local = context().install(g);

        if (bounds != null) {
            // get stroke with clip
            Stroke stroke = g.getStroke();
            if (stroke instanceof BasicStroke) {
                float lineWidth = ((BasicStroke) stroke).getLineWidth();
                // Widens by half the stroke width on each side so outlines are not clipped: a
                // width 2 stroke turns (0,0,10,10) into (-1,-1,12,12). The rectangle is an integer
                // Rectangle, so it keeps integer coordinates enclosing the widened area.
                bounds.setRect(bounds.getX() - lineWidth / 2, bounds.getY() - lineWidth / 2, bounds.getWidth() + lineWidth, bounds.getHeight() + lineWidth);
            }
            // use clip bounds for faster execution
            g.clip(bounds);
        }

        // paints
        doPaint(g);

        // restores previous context
        local.install(g);

        // Clip and transform must be restored in this order after each lite, since siblings paint
        // with the same Graphics2D.
        g.setClip(cliporig);
        g.setTransform(oldtransform);
    }

    /**
     * Paints with the local transform and context, without clipping.
     * @param g The Graphics2D
     */
    public void paint_old(Graphics2D g) {
        if (!visible) {
            return;
        }

        // saves current transform
        AffineTransform cti = g.getTransform();

        // sets local transform
        try {
            // This variant culls with the clip bounds but never clips. The finally block restores
            // the transform even if painting throws.
            g.transform(getTransform());

            if (getBounds() == null || g.getClipBounds() == null || getBounds().intersects(g.getClipBounds())) {
                // installs local context
                LiteContext local = context().install(g);

                // paints
                doPaint(g);

                // restores previous context
                local.install(g);
            }
        } finally {
            g.setTransform(cti);
        }
    }

    /**
     * Paints children lites. Does nothing by default. This method is used to
     * render all the lites, in a specified order. Another method is to use
     * the <code>layer</code> attribute of the lites and set the member
     * <code>paintChildrenInReverseOrder</code> of the LiteContainer.
     * @param g The Graphics2D
     */
    protected void paintChildren(Graphics2D g) {}

    /**
     * Paints the shadow of this lite and of its visible children.
     * @param g The Graphics2D
     */
    public void paintShadows(Graphics2D g) {
        if (!visible) {
            return;
        }

        // saves current transform
        AffineTransform cti = g.getTransform();

        // sets local transform
        g.transform(getTransform());

        // use global shadow clip
        Shape oldClip = g.getClip();
        Rectangle2D bounds = getBounds();
        if (bounds != null) {
            bounds = rectifyBounds(bounds);
        }

        // paints shadow iff the object is not completely out of clip
        Shape shad = getShadow();
        // Shadows of this lite and its subtree are drawn only when its bounds reach the clip. A
        // lite with no bounds is always drawn.
        if (bounds == null || oldClip == null || oldClip.intersects(bounds)) {
            if (bounds != null) {
                g.clip(bounds);
            }
            // paints itself
            if (shad != null) {
                // The shadow shape is moved by Shadow.shadowAt before filling, with whatever paint
                // is current.
                Shape s = Shadow.shadowAt.createTransformedShape(shad);
                g.fill(s);
            }
            // paints itelt's children
            Iterator toDraw = iterator();
            // Children are visited in iteration order; layers and reverse order are not applied to
            // shadows.
            while (toDraw.hasNext()) {
                Lite l = (Lite) toDraw.next();
                if (l.isVisible()) {
                    l.paintShadows(g);
                }
            }
        }
        g.setClip(oldClip);
        g.setTransform(cti);
    }

    //////////////////////
    // Selection stuff //
    ////////////////////

    /**
     * Picks all parents included into a given rectangular.
     * @param r The Rectangle2D.
     * @param type The type of pick.
     * <dl>
     * <dt><b>PICK_INTER</b>
     * <dd>all parents intersecting the rectangular.
     * <dt><b>PICK_INSIDE</b>
     * <dd>all parents included in the rectangular.
     * </dl>
     * @return <code>true</code> if some parent were found, <code>false</code>
     * otherwise.
     */
    public boolean pick(Graphics2D g2d, Rectangle2D rect, int type, PickedList pickList) {
        if (!visible) {
            return false;
        }

        Rectangle2D activebounds = null;

        // saves current transform and clip
        AffineTransform cti = g2d.getTransform();

        // default : nothing was found
        boolean found = false;

        // Only the flag bits are tested; the choice between selection modes is made further down.
        boolean inside = ((type & PICK_INSIDE) > 0);
        // supposes the arguments are correctly passed
        boolean manip = ((type & PICK_MANIPULABLE) > 0);
        boolean usegraphbounds = ((type & PICK_GRAPHBOUNDS) > 0);
        boolean intersectgraphbounds, intersectactivebounds, containgraphbounds, containactivebounds;

        try {
            // sets local transform
            g2d.transform(getTransform());

            // gets this lite's bounds in "absolute" coordinates
            Rectangle2D obounds;

            // A lite without bounds counts as intersecting but never as contained. It is always
            // searched, and is found only when PICK_INSIDE is off.
            if (getBounds() == null) {
                intersectgraphbounds = true;
                containgraphbounds = false;
            } else {
                // gets the bounds in global coordinates
                obounds = getBoundsFromNoCorrect(null);
                // tests intersection : if this Lite is not selected,
                // all of its children are not
                intersectgraphbounds = rect.intersects(obounds);
                // also tests if the picking rectangular is bounding the
                // lite bounds
                containgraphbounds = rect.contains(obounds);
            }

            // do the same for activebounds...
            if (getActiveBounds() == null) {
                intersectactivebounds = true;
                containactivebounds = false;
            } else {
                activebounds = getActiveBoundsFrom(null);
                intersectactivebounds = rect.intersects(activebounds);
                containactivebounds = rect.contains(activebounds);
            }
            if (intersectgraphbounds) {
                // A non-Manipulable lite is never picked itself under PICK_MANIPULABLE, but its
                // children are still searched.
                if (manip && !(this instanceof Manipulable)) {
                    found = false;
                } else {
                    if (usegraphbounds) {
                        found = (!inside && intersectgraphbounds) || containgraphbounds;
                    } else {
                        found = (!inside && intersectactivebounds) || containactivebounds;
                    }
                }

                if ((type & PICK_FIRST) > 0) {
                    // If found then stops here, otherwise keeps on testing
                    // along children...
                    if (found) {
                        if (pickList != null) {
                            // The pick distance is the one computed by dist. activebounds is null
                            // when there are no active bounds, which gives 10000.
                            pickList.add(new Picked(this, dist(rect, activebounds)));
                        }
                    } else {
                        // PICK_FIRST: the first matching lite on each branch is kept and its
                        // children are not searched.
                        found = pickChildren(g2d, rect, type, pickList);
                    }
                } else if ((type & PICK_ALL) > 0) {
                    if (found && pickList != null) {
                        pickList.add(new Picked(this, dist(rect, activebounds)));
                    }
                    // PICK_ALL: this lite and every matching descendant are added.
                    found = (pickChildren(g2d, rect, type, pickList) || found);
                } else {
                    // Default (deepest): descendants are tried first, and this lite is added only
                    // when none of them matched.
                    if (pickChildren(g2d, rect, type, pickList)) {
                        // picks among children
                        found = true;
                    } else {
                        if (found && pickList != null) {
                            pickList.add(new Picked(this, dist(rect, activebounds)));
                        }
                    }
                }
            }
        } finally {
            g2d.setTransform(cti);
        }
        return found;
    }

    protected boolean pickChildren(Graphics2D g, Rectangle2D rect, int type, PickedList pickList) {
        Lite l;
        boolean found = false;

        // Every visible child is tested even after a hit, so each branch adds its own matches.
        Iterator picked = iterator();
        while (picked.hasNext()) {
            l = (Lite) picked.next();
            if (l.isVisible()) {
                if (l.pick(g, rect, type, pickList)) {
                    found = true;
                }
            }
        }
        return found;
    }

/**
 * Pre concatenates to the current transform for painting.
 * @param at the AffineTransform to concatenate.
 */
    public void preConcatenate(AffineTransform at) {
        // The given transform is applied after the existing one, in the parent's coordinates.
        transform.preConcatenate(at);
    }

    /**
     * Truncates x and y and grows width by 2 and height by 4: (2.7, 3.2, 10.5, 4.1) becomes (2, 3,
     * 12, 8).
     */
    private static Rectangle2D rectifyBounds(Rectangle2D r) {
        // enlarges to integer bounds so that the lite stays included
        return new Rectangle((int) r.getX(), (int) r.getY(), (int) (r.getWidth() + 2), (int) (r.getHeight() + 4));
    }

    /**
     * De context
     * @param context LiteContext
     */
    public void setContext(LiteContext context) {
        this.context = context;
    }

    /**
     * Sets its parent
     * @param p LiteContainer */
    protected void setParent(LiteContainer p) {
        parent = p;
    }

    /**
     * Sets its transform.
     * @param newval AffineTransform */
    public void setTransform(AffineTransform newval) {
        // Stores a copy, so the caller keeps ownership of its argument.
        transform = new AffineTransform(newval);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Get elements number
     *
     * @return int
     */
    @Override
    public int size() {
        // A plain Lite is an empty list; containers override this.
        return 0;
    }

    /**
     * Gets the string representation for debugging purpose.
     * @return String.
     */
    @Override
    public String toString() {
        // The class name followed by the index in the parent, e.g. "fr.telrenex.lite.LiteColorBox3".
        // There is no suffix for a root.
        String suffix = "";

        if (parent != null) {
            suffix += parent.indexOf(this);
        }
        return getClass().getName() + suffix;
    }

    /**
     * Transforms a Rectangle2D (typically, the bounds) into its bounding
     * Rectangle2D under a transformation.
     * @return Rectangle2D, <code>null</code> if bounds is <code>null</code> or if
     * at is <code>null</code>.
     */
    public static Rectangle2D transformBounds(Rectangle2D r, AffineTransform at) {
        if (r == null || at == null) {
            return null;
        }
        Rectangle2D tr = null;
        double[] in = new double[8], out = new double[8];

        // The four corners, laid out as (x,y), (x+w,y+h), (x,y+h), (x+w,y).
        in[0] = in[4] = r.getX();
        in[1] = in[7] = r.getY();
        in[2] = in[6] = in[0] + r.getWidth();
        in[3] = in[5] = in[1] + r.getHeight();

        at.transform(in, 0, out, 0, 4);

        // The union box of the transformed corners: a 10x10 square at the origin rotated by 45
        // degrees gives a box about 14.14 wide.
        tr = new Rectangle2D.Double(out[0], out[1], 0, 0);
        for (int i = 2; i < 8; i += 2) {
            tr.add(out[i], out[i + 1]);
        }
        return tr;
    }

    /**
     * Asks for repaint
     */
    public void repaint() {
        ViewManager.repaint(this);
    }

    public void setLayer(int l) {
        // The layer is clamped to the range 0 to 10.
        if (l < 0) {
            l = 0;
        }
        if (l > 10) {
            l = 10;
        }
        layer = l;
    }

    public int getLayer() {
        return layer;
    }
}
