package fr.telrenex.reactiveinput;

/**
 * What In and Out share: a name, an owning device, a type and a description.
 */
public abstract class Slot {
	public static final int TBOOLEAN = 1;
	public static final int TINTEGER = 2;
	public static final int TDOUBLE = 3;
	public static final int TSTRING = 4;

	private final Device parent;
	private String name;
	private int type;
	private final int supertype;
	private final boolean mutable;
	private final boolean dynamic;
	private DeviceInfo info = new DeviceInfoAdapter();

	Slot(Device parent, String name, int type, boolean mutable, boolean dynamic) {
		this.parent = parent;
		this.name = name;
		this.type = type;
		this.supertype = type;
		this.mutable = mutable;
		this.dynamic = dynamic;
	}

	public String getName() {
		return name;
	}

	public void rename(String name) {
		this.name = name;
	}

	public Device getParent() {
		return parent;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @return the type a mutable slot was declared with, the upper bound of its types
	 */
	public int getSupertype() {
		return supertype;
	}

	public boolean isMutable() {
		return mutable;
	}

	/**
	 * @return true for a slot added by a mutation, not part of the device's fixed signature
	 */
	public boolean isDynamic() {
		return dynamic;
	}

	public void setInfo(String description, String help) {
		info = new DeviceInfoAdapter(description, help);
	}

	/**
	 * @return the slot's description and help
	 */
	public DeviceInfo getInfo() {
		return info;
	}

	public abstract boolean isConnected();

	public String toString() {
		return name;
	}
}
