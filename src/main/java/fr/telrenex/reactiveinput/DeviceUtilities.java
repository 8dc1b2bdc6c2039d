package fr.telrenex.reactiveinput;

import java.beans.Introspector;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

/**
 * Prototypes, folders and properties of devices. A property is a public getX/setX pair declared
 * below AbstractDevice.
 */
public class DeviceUtilities {
	private static final Map prototypes = new WeakHashMap();
	private static final Map folders = new WeakHashMap();

	/**
	 * @return the prototype the device was copied from, or the device itself
	 */
	public static synchronized Device getPrototype(Device device) {
		Device prototype = (Device) prototypes.get(device);
		return prototype == null ? device : prototype;
	}

	public static synchronized void setPrototype(Device instance, Device prototype) {
		if (instance != prototype)
			prototypes.put(instance, prototype);
	}

	/**
	 * @return the folders the prototype was declared in, or null
	 */
	public static synchronized DeviceFolder[] getFolders(Device prototype) {
		Vector list = (Vector) folders.get(prototype);
		return list == null ? null : (DeviceFolder[]) list.toArray(new DeviceFolder[list.size()]);
	}

	static synchronized void addFolder(Device prototype, DeviceFolder folder) {
		Vector list = (Vector) folders.get(prototype);
		if (list == null)
			folders.put(prototype, list = new Vector());
		list.add(folder);
	}

	/**
	 * @return the names of the device's properties, sorted
	 */
	public static String[] getProperties(Device device) {
		Vector names = new Vector();
		Method[] methods = device.getClass().getMethods();
		for (int i = 0; i < methods.length; i++) {
			String name = methods[i].getName();
			if (name.startsWith("get") && name.length() > 3 && methods[i].getParameterTypes().length == 0
					&& !isBaseMethod(name) && getSetter(device, name.substring(3), methods[i].getReturnType()) != null)
				names.add(Introspector.decapitalize(name.substring(3)));
		}
		String[] result = MyUtil.toStrings(names);
		Arrays.sort(result);
		return result;
	}

	private static boolean isBaseMethod(String getter) {
		try {
			AbstractDevice.class.getMethod(getter);
			return true;
		} catch (NoSuchMethodException e) {
			return false;
		}
	}

	private static Method getSetter(Device device, String suffix, Class type) {
		try {
			return device.getClass().getMethod("set" + suffix, type);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	private static String capitalize(String property) {
		return Character.toUpperCase(property.charAt(0)) + property.substring(1);
	}

	private static Method getGetter(Device device, String property) throws NoSuchMethodException {
		return device.getClass().getMethod("get" + capitalize(property));
	}

	/**
	 * @return the class of the property's values, or null when it is not known
	 */
	public static Class getPropertyType(Device device, String property) {
		try {
			return getGetter(device, property).getReturnType();
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	/**
	 * @return the property value as script text, or "null" when it has none
	 */
	public static String getGenericPropertyValue(Device device, String property) {
		try {
			Object value = getGetter(device, property).invoke(device);
			return value == null ? "null" : ScriptUtilities.toScriptValue(value);
		} catch (Exception e) {
			return "null";
		}
	}

	/**
	 * Sets a property from its script text.
	 *
	 * @return false when the property or the value is not known
	 */
	public static boolean setGenericPropertyValue(Device device, String property, String text) {
		try {
			Class type = getGetter(device, property).getReturnType();
			Object value = ScriptUtilities.toValue(text, type);
			if (value == null && (type.isPrimitive() || !text.equals("<null>")))
				return false;
			getSetter(device, capitalize(property), type).invoke(device, value);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Copies every property of from into to through their getters and setters.
	 */
	public static void copyPropertyValues(Device from, Device to) {
		String[] properties = getProperties(from);
		for (int i = 0; i < properties.length; i++) {
			try {
				Method getter = getGetter(from, properties[i]);
				Object value = getter.invoke(from);
				if (value instanceof Object[])
					value = ((Object[]) value).clone();
				Method setter = getSetter(to, capitalize(properties[i]), getter.getReturnType());
				if (setter != null)
					setter.invoke(to, value);
			} catch (Exception e) {
				System.err.println("Cannot copy property " + properties[i] + " of " + from.getName() + ": " + e);
			}
		}
	}
}
