package fr.telrenex.lite;

/**
 * One hit of a pick: the picked Lite and its distance to the picking rectangle
 * (see Lite.pick; the smaller, the nearer).
 */
public class Picked {
	/**
	 * The picked Lite.
	 */
	public final Lite lite;

	/**
	 * Distance between the centres of the picking rectangle and of the lite's active bounds.
	 */
	public final double distance;

	public Picked(Lite lite, double distance) {
		this.lite = lite;
		this.distance = distance;
	}
}
