package fr.telrenex.lite;

import java.awt.geom.AffineTransform;

/**
 * Drop shadows: Lite.paintShadows fills each lite's shadow shape moved by shadowAt.
 */
public class Shadow {
	/**
	 * Offset of the shadows from their lites, 3 pixels right and 4 down (as the cursors' menus).
	 */
	public static final AffineTransform shadowAt = AffineTransform.getTranslateInstance(3, 4);

	private Shadow() {}
}
