package fr.telrenex.lite;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * The color of Lites.
 *
 *
 */
public class LiteColor extends LiteAttribute {

    /**
     * The key identifying this attribute.
     */
    public final static String id = "Color";
    private Color value;

    public LiteColor(float r, float g, float b) {
        super();
        // Fully opaque; components range from 0 to 1.
        value = new Color(r, g, b);
    }

    public LiteColor(float r, float g, float b, float a) {
        super();
        // Alpha ranges from 0 (transparent) to 1 (opaque).
        value = new Color(r, g, b, a);
    }

    public LiteColor(Color c) {
        super();
        value = c;
    }

    public LiteColor(Graphics2D g2d) {
        // Captures the color currently set on the Graphics2D.
        super(g2d);
    }

    @Override
    public void extract(Graphics2D g2d) {
        value = g2d.getColor();
    }

    /**
     * Returns (without casting) the value of the LiteColor.
     * @param context The LiteContext where to get the attribute.
     * @return LiteColor, <code>null</code> does not exist.
     */
    public static LiteColor get(LiteContext context) {
        return (LiteColor) context.getAttribute(LiteColor.id);
    }

    @Override
    public LiteAttribute install(Graphics2D g2d) {
        // The snapshot is taken before setColor, so it holds the previous color.
        LiteColor local = new LiteColor(g2d);

        // A null color leaves the Graphics2D unchanged but still returns the snapshot.
        if (value != null) {
            g2d.setColor(value);
        }
        return local;
    }

    public void replaceWith(LiteColor c) {
        // Shares the Color instance; Color objects cannot be changed.
        value = c.value;
    }

    /**
     * Sets the value of the LiteColor.
     * @param context The LiteContext where to set the attribute.
     * @param c LiteColor, the new value.
     */
    public static void set(LiteContext context, LiteColor c) {
        // A null value removes the attribute from the context.
        context.setAttribute(LiteColor.id, c);
    }

}
