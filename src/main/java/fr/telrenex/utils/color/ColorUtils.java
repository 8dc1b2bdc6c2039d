package fr.telrenex.utils.color;

import java.awt.Color;

/**
 * Color computations. Packed colors are ints 0xAARRGGBB; unpacked ones are
 * int arrays in the order {a, r, g, b}, each 0..255.
 */
public class ColorUtils {

	private ColorUtils() {}

	/**
	 * Mixes two colors: weight 0 gives c1, weight 1 gives c2, in between a linear mix.
	 * Channels are clipped to 0..255; the result is opaque.
	 */
	public static Color mix(Color c1, Color c2, float weight) {
		float w1 = 1 - weight;
		float rr = (c1.getRed() * w1 + c2.getRed() * weight) / 255.0f;
		float rg = (c1.getGreen() * w1 + c2.getGreen() * weight) / 255.0f;
		float rb = (c1.getBlue() * w1 + c2.getBlue() * weight) / 255.0f;
		return new Color(clip(rr), clip(rg), clip(rb));
	}

	private static float clip(float f) {
		return (f > 1) ? 1 : ((f < 0) ? 0 : f);
	}

	/**
	 * Packs {a, r, g, b} into 0xAARRGGBB; each channel keeps its low 8 bits.
	 */
	public static int packARGB(int[] argb) {
		return ((argb[0] & 0xff) << 24) | ((argb[1] & 0xff) << 16) | ((argb[2] & 0xff) << 8) | (argb[3] & 0xff);
	}

	/**
	 * Unpacks 0xAARRGGBB into argb, in the order {a, r, g, b}.
	 */
	public static void getARGB(int packed, int[] argb) {
		argb[0] = (packed >>> 24) & 0xff;
		argb[1] = (packed >> 16) & 0xff;
		argb[2] = (packed >> 8) & 0xff;
		argb[3] = packed & 0xff;
	}
}
