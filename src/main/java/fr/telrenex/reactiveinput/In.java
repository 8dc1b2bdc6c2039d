package fr.telrenex.reactiveinput;

/**
 * An input slot, fed by at most one Out. Values persist; a signal lasts the tick in which the
 * source was written.
 */
public class In extends Slot {
	private final boolean required;
	private Out source;

	In(Device parent, String name, int type, boolean mutable, boolean required, boolean dynamic) {
		super(parent, name, type, mutable, dynamic);
		this.required = required;
	}

	/**
	 * @return true when the device cannot open unless this in is valid
	 */
	public boolean isRequired() {
		return required;
	}

	/**
	 * An out fits when its type is a subtype of this in's type, or of its supertype when this in
	 * is mutable.
	 */
	public boolean accepts(int outType) {
		return SlotType.isSubtype(outType, getType()) || (isMutable() && SlotType.isSubtype(outType, getSupertype()));
	}

	/**
	 * Connects out to this in, replacing the former source.
	 *
	 * @return false, leaving the connection as it was, when the types do not fit
	 */
	public boolean connect(Out out) {
		if (!accepts(out.getType()))
			return false;
		disconnect();
		source = out;
		out.addTarget(this);
		return true;
	}

	public void disconnect() {
		if (source != null)
			source.removeTarget(this);
		source = null;
	}

	/**
	 * @return the source, or null
	 */
	public Out getConnected() {
		return source;
	}

	public boolean isConnected() {
		return source != null;
	}

	/**
	 * @return the type of the source, 0 when unconnected
	 */
	public int getConnectedType() {
		return source == null ? 0 : source.getType();
	}

	/**
	 * @return true when connected to an out of a resolved type that fits
	 */
	public boolean isValid() {
		int type = getConnectedType();
		return type != 0 && type != 6 && accepts(type);
	}

	public boolean hasSignal() {
		Out s = source;
		return s != null && s.hasSignal();
	}

	public boolean hasValue() {
		Out s = source;
		return s != null && s.hasValue();
	}

	public Object getObjectValue() {
		Out s = source;
		return s == null ? null : s.getValue();
	}

	public boolean getBooleanValue() {
		Object value = getObjectValue();
		if (value instanceof Boolean)
			return ((Boolean) value).booleanValue();
		return value instanceof Number && ((Number) value).doubleValue() != 0;
	}

	public double getDoubleValue() {
		Object value = getObjectValue();
		if (value instanceof Number)
			return ((Number) value).doubleValue();
		return value instanceof Boolean && ((Boolean) value).booleanValue() ? 1 : 0;
	}

	public int getIntValue() {
		Object value = getObjectValue();
		return value instanceof Number ? ((Number) value).intValue() : (int) getDoubleValue();
	}

	public String getStringValue() {
		Object value = getObjectValue();
		return value == null ? null : value.toString();
	}
}
