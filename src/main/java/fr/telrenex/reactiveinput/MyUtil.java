package fr.telrenex.reactiveinput;

import java.util.Vector;

class MyUtil {

	static String[] toStrings(Vector vector) {
		return ScriptUtilities.toStrings(vector);
	}

	/**
	 * @return the index of the first element equal to x, or -1
	 */
	static int search(Object[] array, Object x) {
		for (int i = 0; i < array.length; i++)
			if (array[i] == null ? x == null : array[i].equals(x))
				return i;
		return -1;
	}

	/**
	 * Rounds to one decimal.
	 */
	static double round1(double value) {
		return Math.round(value * 10) / 10.0;
	}
}
