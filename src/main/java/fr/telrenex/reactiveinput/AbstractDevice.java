package fr.telrenex.reactiveinput;

import java.lang.reflect.Constructor;
import java.util.Vector;

/**
 * Base of the devices: slots in declaration order, info, last error, and a device that is its
 * own processor.
 */
public abstract class AbstractDevice implements Device, Processor {
	private String name;
	private final Vector ins = new Vector();
	private final Vector outs = new Vector();
	private Slot insertionPoint;
	private DeviceInfo info = new DeviceInfoAdapter();
	private String lastError;

	public AbstractDevice(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public In[] getIns() {
		return (In[]) ins.toArray(new In[ins.size()]);
	}

	public Out[] getOuts() {
		return (Out[]) outs.toArray(new Out[outs.size()]);
	}

	protected In addIn(String name, int type) {
		return addIn(name, type, false);
	}

	/**
	 * @param required the device cannot open unless this in is valid
	 */
	protected In addIn(String name, int type, boolean required) {
		return (In) add(new In(this, name, type, false, required, false));
	}

	protected Out addOut(String name, int type) {
		return (Out) add(new Out(this, name, type, false, false));
	}

	/**
	 * Adds to the ins or the outs, at the end, or before the insertion point when it is a slot of
	 * the same list.
	 */
	Slot add(Slot slot) {
		Vector slots = slot instanceof In ? ins : outs;
		int index = slots.indexOf(insertionPoint);
		if (index == -1)
			slots.add(slot);
		else
			slots.add(index, slot);
		return slot;
	}

	/**
	 * The slots added next go before slot.
	 */
	protected void insertBefore(Slot slot) {
		insertionPoint = slot;
	}

	/**
	 * The slots added next go at the end.
	 */
	protected void insertAtEnd() {
		insertionPoint = null;
	}

	/**
	 * Removes a slot and its connections.
	 */
	protected void remove(Slot slot) {
		if (slot instanceof In) {
			((In) slot).disconnect();
			ins.remove(slot);
		} else if (slot instanceof Out) {
			In[] targets = ((Out) slot).getConnected();
			for (int i = 0; i < targets.length; i++)
				targets[i].disconnect();
			outs.remove(slot);
		}
	}

	public DeviceInfo getInfo() {
		return info;
	}

	public void setInfo(DeviceInfo info) {
		this.info = info;
	}

	protected void setInfo(String description, String help) {
		info = new DeviceInfoAdapter(description, help);
	}

	public DeviceInfo getDeviceInfo() {
		return getInfo();
	}

	public String getLastError() {
		return lastError;
	}

	protected void setLastError(String lastError) {
		this.lastError = lastError;
	}

	public boolean hasExternalInput() {
		return false;
	}

	public boolean hasExternalOutput() {
		return false;
	}

	/**
	 * @return true when every required in is valid
	 */
	public boolean isOpenable() {
		for (int i = 0; i < ins.size(); i++) {
			In in = (In) ins.get(i);
			if (in.isRequired() && !in.isValid()) {
				setLastError("The input '" + in.getName() + "' is required.");
				return false;
			}
		}
		return true;
	}

	/**
	 * @return this device as its processor, or null when it is not openable
	 */
	public Processor open(OpenContext context) {
		return isOpenable() ? this : null;
	}

	public void close() {
	}

	/**
	 * The first tick: runs update, so that the values present at the start reach the device.
	 */
	public void init() {
		update();
	}

	public void update() {
	}

	public void doDisable() {
	}

	/**
	 * A new instance of the same class, with the same name, info and property values, and the same
	 * prototype.
	 *
	 * @return the copy, or null when the class cannot be instantiated
	 */
	public Device copy() {
		try {
			Constructor constructor = getClass().getDeclaredConstructor();
			constructor.setAccessible(true);
			AbstractDevice copy = (AbstractDevice) constructor.newInstance();
			copy.setName(getName());
			copy.setInfo(getInfo());
			DeviceUtilities.copyPropertyValues(this, copy);
			DeviceUtilities.setPrototype(copy, DeviceUtilities.getPrototype(this));
			return copy;
		} catch (Exception e) {
			setLastError("Cannot copy: " + e);
			return null;
		}
	}

	public String toString() {
		return name;
	}
}
