package fr.telrenex.lite;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;

/**
 * The composite of Lites
 *
 *
 */
public class LiteComposite extends LiteAttribute {

    /**
     * The key identifying this attribute.
     * ( "Composite" )
     */
    public final static String id = "Composite";
    private Composite value;

    public LiteComposite() {
        super();
        // SRC_OVER with full opacity: plain overpainting.
        value = AlphaComposite.getInstance(AlphaComposite.SRC_OVER);
    }

    public LiteComposite(float opacity) {
        super();
        // AlphaComposite rejects an opacity outside 0 to 1 with IllegalArgumentException.
        value = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                                           opacity);
    }

    public LiteComposite(Composite c) {
        super();
        value = c;
    }

    public LiteComposite(Graphics2D g2d) {
        super(g2d);
    }

    @Override
    public void extract(Graphics2D g2d) {
        value = g2d.getComposite();
    }

    /**
     * Returns (without casting) the value of the LiteComposite.
     * @param context The LiteContext where to get the attribute.
     * @return LiteComposite, <code>null</code> does not exist.
     */
    public static LiteComposite get(LiteContext context) {
        return (LiteComposite) context.getAttribute(LiteComposite.id);
    }

    @Override
    public LiteAttribute install(Graphics2D g2d) {
        // The snapshot holds the composite in place before this one is set.
        LiteComposite local = new LiteComposite(g2d);

        if (value != null) {
            // A null composite leaves the Graphics2D unchanged but still returns the snapshot.
            g2d.setComposite(value);
        }
        return local;
    }

    /**
     * Sets the value of the LiteComposite.
     * @param context The LiteContext where to set the attribute.
     * @param c LiteComposite, the new value.
     */
    public static void set(LiteContext context, LiteComposite c) {
        // A null value removes the attribute from the context.
        context.setAttribute(LiteComposite.id, c);
    }
}
