package fr.telrenex.lite;

import java.awt.Graphics2D;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A context for LiteAttributes.
 */
public class LiteContext implements Serializable {
    /**
     * At most one attribute per id; setting an id again replaces the old one.
     */
    HashMap<String, LiteAttribute> attributes = new HashMap<>();

    public Map attributes() {
        // The live map: changes made through it affect this context.
        return attributes;
    }

    /**
     * Gets-updates its attributes.
     */
    public void extract(Graphics2D g2d) {
        for (LiteAttribute attr : attributes.values()) {
            if (attr != null) {
                attr.extract(g2d);
            }
        }
    }

    /**
     * Gets the attribute with a specified id.
     * @param id The attribute key.
     * @return The LiteAttribute with the corresponding id,
     * <code>null</code> if not already set.
     */
    public LiteAttribute getAttribute(String id) {
        if (attributes.containsKey(id)) {
            return attributes.get(id);
        } else {
            return null;
        }
    }

    /**
     * Installs this context to a passed Graphics and returns the previous
     * context.
     * <p>
     * This operation is similar to LiteAttribute.install() :
     * the current context is replaced by the receiver's one but keeps
     * it to return it to be able to "undo" the installing.
     */
    public LiteContext install(Graphics2D g2d) {
        // The result holds, for each attribute set here, the value it replaced. Installing the
        // result undoes this call, and attributes not set here are left alone. HashMap order
        // decides the install order.
        LiteContext result = new LiteContext();
        Map.Entry entry;

        for (Iterator i = attributes.entrySet().iterator();
                     i.hasNext();) {
            entry = (Map.Entry) i.next();
            String id = (String) entry.getKey();
            LiteAttribute other = (LiteAttribute) entry.getValue();

            if (other != null) {
                // Each install returns the value it replaces.
                result.setAttribute(id, other.install(g2d));
            }
        }
        return result;
    }

    /**
     * Sets an attribute with a specified id.
     * @param id The attribute key.
     * @param att The LiteAttribute to set.
     */
    public void setAttribute(String id, LiteAttribute att) {
        // A null attribute removes the id, so getAttribute then returns null.
        if (att != null) {
            attributes.put(id, att);
        } else {
            attributes.remove(id);
        }
    }
}
