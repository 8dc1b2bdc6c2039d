package fr.telrenex.lite;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Basic service for Anti-aliasing
 *
 *
 */
public class LiteAntiAliasing extends LiteAttribute {

    /**
     * The key identifying this attribute.
     */
    public static String id = "AntiAliasing";
    /**
     * Filled by extract when built from a Graphics2D, since the field has no initializer to
     * overwrite it.
     */
    private boolean value;
    private final static RenderingHints antiAliasOn =
        new RenderingHints(RenderingHints.KEY_ANTIALIASING,
                           RenderingHints.VALUE_ANTIALIAS_ON);
    private final static RenderingHints antiAliasOff =
        new RenderingHints(RenderingHints.KEY_ANTIALIASING,
                           RenderingHints.VALUE_ANTIALIAS_OFF);

    public LiteAntiAliasing() {
        super();
        // Anti-aliasing is on by default.
        value = true;
    }

    public LiteAntiAliasing(final Graphics2D g2d) {
        super(g2d);
    }

    public LiteAntiAliasing(final boolean val) {
        super();
        value = val;
    }

    @Override
    public void extract(final Graphics2D g2d) {
        // True when any hint value equals VALUE_ANTIALIAS_ON, whatever its key.
        value = g2d.getRenderingHints().containsValue(RenderingHints.VALUE_ANTIALIAS_ON);
    }

    /**
     * Returns (without casting) the value of the LiteAntiAliasing.
     * @param context The LiteContext where to get the attribute.
     * @return LiteAntiAliasing, <code>null</code> does not exist.
     */
    public static LiteAntiAliasing get(final LiteContext context) {
        return (LiteAntiAliasing) context.getAttribute(LiteAntiAliasing.id);
    }

    @Override
    public LiteAttribute install(final Graphics2D g2d) {
        // Snapshot taken before the change; reinstalling it restores the previous setting.
        LiteAntiAliasing local = new LiteAntiAliasing(g2d);

        if (value) {
            // addRenderingHints merges in only the anti-aliasing key and leaves other hints as
            // they are.
            g2d.addRenderingHints(antiAliasOn);
        } else {
            g2d.addRenderingHints(antiAliasOff);
        }
        return local;
    }

    /**
     * Returns whether anti-aliasing is switched on in the
     * passed Graphics2D
     */
    public static boolean isAntiAliased(final Graphics2D g2d) {
        // Unlike extract, this checks the anti-aliasing key only. Hint values are shared
        // constants, so == is enough.
        return g2d.getRenderingHints().get(RenderingHints.KEY_ANTIALIASING) == RenderingHints.VALUE_ANTIALIAS_ON;
    }

    public void replaceWith(final LiteAntiAliasing a) {
        // Only the flag is copied; the receiver stays a separate object.
        value = a.value;
    }

    /**
     * Sets the value of the LiteAntiAliasing.
     * @param context The LiteContext where to set the attribute.
     * @param n LiteAntiAliasing, the new value.
     */
    public static void set(final LiteContext context, final LiteAntiAliasing n) {
        // A null value removes the attribute from the context.
        context.setAttribute(LiteAntiAliasing.id, n);
    }


}
