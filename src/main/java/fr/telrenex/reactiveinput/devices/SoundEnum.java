package fr.telrenex.reactiveinput.devices;

import fr.telrenex.reactiveinput.Enum;

/**
 * The default sounds of DAudioFeedback: 0 is none, the others name the bundled sound files.
 */
public class SoundEnum extends Enum {
	private static final String[] choices = { "none", "boing", "click", "projector", "movieend", "paper1",
			"paper2", "bip1", "bip2", "bip3", "audio" };

	public SoundEnum(int value) {
		super(value);
	}

	public String[] getChoices() {
		return choices;
	}
}
