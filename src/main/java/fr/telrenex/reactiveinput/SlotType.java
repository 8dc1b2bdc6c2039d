package fr.telrenex.reactiveinput;

/**
 * Slot type codes: 0 none (unresolved), 1 boolean, 2 int, 3 double, 4 String, 5 Object, 6 any.
 */
public final class SlotType {
	private static final String[] NAMES = { null, "boolean", "int", "double", "String", "Object", "any" };

	private SlotType() {
	}

	/**
	 * @return the type of a script name, or -1 for an unknown name
	 */
	public static int toType(String name) {
		for (int type = 1; type < NAMES.length; type++)
			if (NAMES[type].equals(name))
				return type;
		return -1;
	}

	/**
	 * @return the script name of a type, or null for none
	 */
	public static String toString(int type) {
		return type > 0 && type < NAMES.length ? NAMES[type] : null;
	}

	/**
	 * Every type is a subtype of itself and of any (6); int is a subtype of double; boolean, int,
	 * double and String are subtypes of Object.
	 */
	public static boolean isSubtype(int sub, int sup) {
		return sub == sup || sup == 6 || (sub == Slot.TINTEGER && sup == Slot.TDOUBLE)
				|| (sup == 5 && sub >= Slot.TBOOLEAN && sub <= Slot.TSTRING);
	}

	/**
	 * @return the least common supertype; 0 (none) is neutral
	 */
	public static int getSupType(int t1, int t2) {
		if (t1 == 0)
			return t2;
		if (t2 == 0 || isSubtype(t2, t1))
			return t1;
		if (isSubtype(t1, t2))
			return t2;
		if (isSubtype(t1, Slot.TDOUBLE) && isSubtype(t2, Slot.TDOUBLE))
			return Slot.TDOUBLE;
		if (isSubtype(t1, 5) && isSubtype(t2, 5))
			return 5;
		return 6;
	}
}
