package fr.telrenex.lite;

import java.util.Vector;

/**
 * The hits of a pick, in the order Lite.pick found them.
 */
public class PickedList extends Vector<Picked> {
	static final long serialVersionUID = 1L;
}
