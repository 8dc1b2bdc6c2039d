package fr.telrenex.reactiveinput;

/**
 * A device which can change (slot types, slot set) when its connections change.
 */
public interface MutableDevice extends Device {

	/**
	 * @return the slots whose connection may trigger a mutation
	 */
	Slot[] getMutationTriggers();

	/**
	 * Recomputes the slots from the connected types and the properties.
	 */
	void mutate();
}
