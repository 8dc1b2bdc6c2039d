package fr.telrenex.reactiveinput.devices;

import fr.telrenex.reactiveinput.Enum;

/**
 * The classes an image can come in: an int[] (the width, then the ARGB pixels row by row), an
 * Image, an ImageIcon or a BufferedImage.
 */
public class ImageClassesEnum extends Enum {
	private static final String[] CHOICES = { "int[]", "Image", "ImageIcon", "BufferedImage" };
	private static final String[] CLASS_NAMES = { "[I", "java.awt.Image", "javax.swing.ImageIcon",
			"java.awt.image.BufferedImage" };

	public ImageClassesEnum(int value) {
		super(value);
	}

	public String[] getChoices() {
		return CHOICES;
	}

	/**
	 * @return the name Class.forName knows the class of a choice by, or null for no choice
	 */
	public String indexToClassName(int index) {
		return index >= 0 && index < CLASS_NAMES.length ? CLASS_NAMES[index] : null;
	}
}
