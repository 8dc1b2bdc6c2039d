package fr.telrenex.utils.color;

import java.awt.Color;

/**
 * Color computations. Packed colors are ints 0xAARRGGBB; unpacked ones are
 * int arrays in the order {a, r, g, b}, each 0..255.
 */
public class ColorUtils {

	private ColorUtils() {}

	/**
	 * Composes the two colors c1 and c2 proport. to w1 and w2.
	 * Usually w1+w2 = 1 but
	 * the results are clipped.
	 */
	public static Color compose(Color c1, float w1, Color c2, float w2) {
		// Each channel is weighted, scaled to 0..1 and clamped, so weights need not sum to 1; e.g.
		// red 200 with w1=1 plus white with w2=0.5 gives 327.5/255 = 1.28, which clips to 1.
		float rr = c1.getRed() * w1 + c2.getRed() * w2;
		float rg = c1.getGreen() * w1 + c2.getGreen() * w2;
		float rb = c1.getBlue() * w1 + c2.getBlue() * w2;
		float rr_f = rr / 255.0f;
		float rg_f = rg / 255.0f;
		float rb_f = rb / 255.0f;
		if (rr_f > 1) rr_f = 1; else if (rr_f < 0) rr_f = 0;
		if (rg_f > 1) rg_f = 1; else if (rg_f < 0) rg_f = 0;
		if (rb_f > 1) rb_f = 1; else if (rb_f < 0) rb_f = 0;
		return new Color(rr_f, rg_f, rb_f);
	}

	/**
	 * Mixes two colors: weight 0 gives c1, weight 1 gives c2, in between a linear mix.
	 */
	public static Color mix(Color c1, Color c2, float weight) {
		return compose(c1, 1 - weight, c2, weight);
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
