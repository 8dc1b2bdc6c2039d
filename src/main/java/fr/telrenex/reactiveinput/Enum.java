package fr.telrenex.reactiveinput;

/**
 * A property value chosen from a list of names. Subclasses have a public (int) constructor.
 */
public abstract class Enum {
	private final int value;

	public Enum(int value) {
		this.value = value;
	}

	/**
	 * @return the index of the current choice
	 */
	public int getValue() {
		return value;
	}

	public abstract String[] getChoices();

	/**
	 * @return the name of the current choice
	 */
	public String getStringValue() {
		return getChoices()[value];
	}
}
