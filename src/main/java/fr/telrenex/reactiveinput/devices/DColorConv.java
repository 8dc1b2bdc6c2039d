/*
 * Converts a color name received on 'name' into r, g and b doubles between 0 and 1. The name is
 * looked up in COLOR_NAMES, and the three parallel arrays at the same index give the components.
 * Only the ten listed names match.
 */
package fr.telrenex.reactiveinput.devices;

import fr.telrenex.reactiveinput.AbstractDevice;
import fr.telrenex.reactiveinput.In;
import fr.telrenex.reactiveinput.Out;

/**
 * A device that transforms color names into (r,g,b) values (between 0 and 1). Colors are among:<ul>
 * <li>rouge
 * <li>vert
 * <li>bleu
 * <li>noir
 * <li>blanc
 * <li>jaune
 * <li>magenta
 * <li>cyan
 * <li>rose
 * <li>marron.
 * </ul>
 */
public class DColorConv extends AbstractDevice {
    public final In in = addIn("name", In.TSTRING, true);
    public final Out r = addOut("color.r", Out.TDOUBLE);
    public final Out g = addOut("color.g", Out.TDOUBLE);
    public final Out b = addOut("color.b", Out.TDOUBLE);

    public static final String[] COLOR_NAMES = {"rouge", "vert", "bleu", "noir", "blanc", "jaune", "magenta", "cyan", "rose", "marron"};
    /**
     * The arrays are indexed in parallel with COLOR_NAMES, so an entry added to one must be added
     * to all four; 1.f / 2 gives 0.5.
     */
    public static final double[] COLOR_R = {1, 0, 0, 0, 1, 1, 1, 0, 1, 1.f / 2};
    public static final double[] COLOR_G = {0, 1, 0, 0, 1, 1, 0, 1, 1.f / 2, 0};
    public static final double[] COLOR_B = {0, 0, 1, 0, 1, 0, 1, 1, 1.f / 2, 0};

    public DColorConv() {
        super("colorConv");

        setInfo("Converts a color name into (r, g, b) values", null);
    }

    public void update() {
        if (in.hasSignal()) {
            String n = in.getStringValue();
            boolean found = false;
            int i = 0;
            // The match is exact and case-sensitive; a null name or an unknown name matches
            // nothing, and the outputs keep their previous values.
            while (i < COLOR_NAMES.length && !found) {
                found = COLOR_NAMES[i].equals(n);
                i++;
            }
            if (found) {
                // i was incremented past the match, hence i - 1. For example, "vert" matches at
                // index 1, i ends at 2, and the outputs are (0, 1, 0).
                r.setDoubleValue(COLOR_R[i - 1]);
                g.setDoubleValue(COLOR_G[i - 1]);
                b.setDoubleValue(COLOR_B[i - 1]);
            }
        }
    }
}
