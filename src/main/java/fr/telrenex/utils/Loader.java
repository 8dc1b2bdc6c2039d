package fr.telrenex.utils;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.ImageIcon;

/**
 * Loads the resources of the project (images, sounds, native libraries) by name.
 * A name is looked up on the class path first, then as a file name.
 */
public class Loader {

	private Loader() {}

	/**
	 * Loads an image from the class path, falling back to a file name
	 * if the class path lookup fails.
	 * Never returns null: a missing image gives an empty icon (width and height -1).
	 */
	public static ImageIcon loadImage(String name) {
		URL url = Loader.class.getClassLoader().getResource(name);
		if (url != null) {
			return new ImageIcon(url);
		}
		//If it fails, try to resolve it as a file name
		return new ImageIcon(name);
	}

	/**
	 * Opens a sound (wav, au, aiff) from the class path, falling back to a file name.
	 * @throws IOException if the sound is found nowhere or cannot be read
	 */
	public static AudioInputStream loadSound(String name) throws IOException, UnsupportedAudioFileException {
		URL url = Loader.class.getClassLoader().getResource(name);
		if (url != null) {
			return AudioSystem.getAudioInputStream(url);
		}
		return AudioSystem.getAudioInputStream(new File(name));
	}

	/**
	 * Loads a native library given its file name (e.g. "user32wrapper.dll" or "libXInput.so"):
	 * first as a file of the working directory, then by its bare name from java.library.path.
	 * Never throws.
	 * @return true if the library is loaded, false when it is not there or cannot be loaded here
	 */
	public static boolean tryToLoadLibrary(String fileName) {
		try {
			File file = new File(fileName);
			if (file.isFile()) {
				System.load(file.getAbsolutePath());
				return true;
			}
			// "user32wrapper.dll" -> "user32wrapper", "libXInput.so" -> "XInput"
			String name = file.getName();
			String mapped = System.mapLibraryName("");
			int dot = name.lastIndexOf('.');
			if (dot > 0) {
				name = name.substring(0, dot);
			}
			if (mapped.startsWith("lib") && name.startsWith("lib")) {
				name = name.substring(3);
			}
			System.loadLibrary(name);
			return true;
		} catch (Throwable t) {
			// UnsatisfiedLinkError (absent, or not a library for this system), SecurityException
			return false;
		}
	}
}
