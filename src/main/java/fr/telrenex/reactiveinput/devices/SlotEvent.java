package fr.telrenex.reactiveinput.devices;

import java.io.Serializable;

/**
 * What a recorded slot got in one tick: the time, and the value when it had a signal.
 */
public class SlotEvent implements Serializable {
	private final SlotDefinition definition;
	private int time;
	private boolean hasSignal;
	private String value;

	public SlotEvent(SlotDefinition definition) {
		this.definition = definition;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public void setHasSignal(boolean hasSignal) {
		this.hasSignal = hasSignal;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * @return "name@time=value", or "name@time" without a signal, as a recording file holds it
	 */
	public String toString() {
		return definition.name + "@" + time + (hasSignal ? "=" + value : "");
	}
}
