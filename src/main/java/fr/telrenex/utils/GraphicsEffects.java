package fr.telrenex.utils;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Small helpers on Graphics.
 */
public class GraphicsEffects {

	private GraphicsEffects() {}

	/**
	 * Paints what follows with the given opacity (0 transparent .. 1 opaque, clamped) times
	 * that of the alpha composite already set, over what is already painted. Does nothing on a
	 * Graphics that is not a Graphics2D.
	 */
	public static void setOpacity(Graphics g, float opacity) {
		if (!(g instanceof Graphics2D)) {
			return;
		}
		if (opacity < 0) opacity = 0;
		if (opacity > 1) opacity = 1;
		if (((Graphics2D) g).getComposite() instanceof AlphaComposite) {
			opacity *= ((AlphaComposite) ((Graphics2D) g).getComposite()).getAlpha();
		}
		((Graphics2D) g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
	}
}
