package fr.telrenex.reactiveinput;

/**
 * A free, multi-line text property value.
 */
public class MultiString {
	private final String string;

	public MultiString(String string) {
		this.string = string;
	}

	public String getString() {
		return string;
	}

	public String toString() {
		return string;
	}
}
