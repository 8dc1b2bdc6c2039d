package fr.telrenex.reactiveinput;

import fr.telrenex.reactiveinput.descriptor.IDDeclare;
import fr.telrenex.reactiveinput.descriptor.ODDeclare;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Matches slot descriptors with the slots of a device, and keeps the properties the descriptors
 * give for a device.
 */
public class Finder {
	private static final Map properties = new WeakHashMap();

	/**
	 * Pairs each descriptor with a distinct in of the device.
	 *
	 * @return the ins, index for index with the descriptors; null where none was found
	 */
	public static In[] findInMatch(Device device, IDDeclare[] descriptors) {
		In[] match = new In[descriptors.length];
		if (!match(descriptors, device.getIns(), match, new boolean[device.getIns().length], 0))
			java.util.Arrays.fill(match, null);
		return match;
	}

	/**
	 * Pairs each descriptor with a distinct out of the device.
	 *
	 * @return the outs, index for index with the descriptors; null where none was found
	 */
	public static Out[] findOutMatch(Device device, ODDeclare[] descriptors) {
		Out[] match = new Out[descriptors.length];
		if (!match(descriptors, device.getOuts(), match, new boolean[device.getOuts().length], 0))
			java.util.Arrays.fill(match, null);
		return match;
	}

	private static boolean contains(Object descriptor, Slot slot) {
		if (descriptor instanceof IDDeclare)
			return ((IDDeclare) descriptor).contains((In) slot);
		return ((ODDeclare) descriptor).contains((Out) slot);
	}

	/**
	 * Backtracks so that a slot taken by one descriptor can be given up for another.
	 */
	private static boolean match(Object[] descriptors, Slot[] slots, Slot[] match, boolean[] used, int index) {
		if (index == descriptors.length)
			return true;
		for (int i = 0; i < slots.length; i++) {
			if (!used[i] && contains(descriptors[index], slots[i])) {
				used[i] = true;
				match[index] = slots[i];
				if (match(descriptors, slots, match, used, index + 1))
					return true;
				used[i] = false;
				match[index] = null;
			}
		}
		return false;
	}

	/**
	 * @return true when every descriptor got a slot
	 */
	public static boolean isComplete(Slot[] match) {
		for (int i = 0; i < match.length; i++)
			if (match[i] == null)
				return false;
		return true;
	}

	/**
	 * Keeps the property values a descriptor gives for the device, to be set on its copy.
	 */
	public static synchronized void deviceProperties(Device device, String[] names, String[] values) {
		properties.put(device, new String[][] { names, values });
	}

	/**
	 * Takes back the names and values last given for the device.
	 *
	 * @return {names, values}, or null when none were given
	 */
	public static synchronized String[][] takeDeviceProperties(Device device) {
		return (String[][]) properties.remove(device);
	}
}
