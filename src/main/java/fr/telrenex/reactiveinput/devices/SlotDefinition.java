package fr.telrenex.reactiveinput.devices;

import fr.telrenex.reactiveinput.SlotType;

import java.io.Serializable;

/**
 * The name and type of a recorded slot.
 */
public class SlotDefinition implements Serializable {
	String name;
	int type;

	public SlotDefinition(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @return "name:type", as a recording file holds it
	 */
	public String toString() {
		return name + ":" + SlotType.toString(type);
	}
}
