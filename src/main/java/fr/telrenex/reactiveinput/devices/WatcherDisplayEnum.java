package fr.telrenex.reactiveinput.devices;

import fr.telrenex.reactiveinput.Enum;

/**
 * How a DWatcher shows its values: 0 in a dialog of values, 1 in a graph over time.
 */
public class WatcherDisplayEnum extends Enum {
	private static final String[] CHOICES = { "dialog", "graph" };

	public WatcherDisplayEnum(int value) {
		super(value);
	}

	public String[] getChoices() {
		return CHOICES;
	}
}
