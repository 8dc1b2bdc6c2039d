package fr.telrenex.reactiveinput;

/**
 * Base of the devices whose slots change with their connections.
 */
public abstract class AbstractMutableDevice extends AbstractDevice implements MutableDevice {

	public AbstractMutableDevice(String name) {
		super(name);
	}

	/**
	 * @param supertype the initial type and upper bound of the slot's types
	 */
	protected In addMutableIn(String name, int supertype) {
		return addMutableIn(name, supertype, false, false);
	}

	protected In addMutableIn(String name, int supertype, boolean required) {
		return addMutableIn(name, supertype, required, false);
	}

	/**
	 * @param dynamic the slot is added by a mutation, out of the device's fixed signature
	 */
	protected In addMutableIn(String name, int supertype, boolean required, boolean dynamic) {
		return (In) add(new In(this, name, supertype, true, required, dynamic));
	}

	protected Out addMutableOut(String name, int supertype) {
		return addMutableOut(name, supertype, false);
	}

	protected Out addMutableOut(String name, int supertype, boolean dynamic) {
		return (Out) add(new Out(this, name, supertype, true, dynamic));
	}
}
