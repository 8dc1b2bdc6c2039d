package fr.telrenex.lite;

import java.awt.Graphics2D;
import java.io.Serializable;

/**
 * The superclass of graphic attributes. <p> An attribute can be set by
 * invoking LiteAttribute::install method, you can install all LiteAttributes
 * by using the LiteContext::install method.
 *
 *
 */
public abstract class LiteAttribute implements Serializable {
    public LiteAttribute() {
        super();
    }

    /**
     * Builds an attribute holding the current value of a Graphics2D;
     * this constructor is used by install() basically.
     * @param g2d The Graphics2D with value .
     */
    public LiteAttribute(Graphics2D g2d) {
        // Runs extract before the subclass's field initializers. A subclass field with an
        // initializer would overwrite the extracted value.
        extract(g2d);
    }

    /**
     * Gets the current value from the Graphics2D.
     */
    public abstract void extract(Graphics2D g2d);

    /**
     * Installs its value to a Graphics2D. Returns the current value
     * <emph>before</emph> installing.
     * <p>
     * It allows LiteContext::install(Graphics2D) to work correctly :
     * <p>
     * <b>example :</b>
     * <pre>
     *        LiteContext old = context.install(g2d);
     *        // draws stuff with new context
     *        context.install(g2d);
     * </pre>
     */
    public abstract LiteAttribute install(Graphics2D g2d);
}
