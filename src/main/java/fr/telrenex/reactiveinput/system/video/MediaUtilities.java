/*
 * Static helpers for JMF capture: they shorten format and device description strings, load device
 * classes by name and instantiate them, and filter devices or formats down to RGB formats with
 * pixel stride 1 or 3. hasVideoDevices combines a registry read with that device filter.
 */
package fr.telrenex.reactiveinput.system.video;

import javax.media.CaptureDeviceInfo;
import javax.media.Format;
import javax.media.format.RGBFormat;
import javax.media.format.VideoFormat;

public class MediaUtilities {
	/**
	 * Keeps the text before the second comma, trims it, and turns each ", " into "-". For example,
	 * "RGB, 320x240, Length=1" becomes "RGB-320x240". A string with fewer than two commas is kept
	 * whole.
	 */
	public static String getShortFormatName(String name) {
		String resS;
		int index = name.indexOf(",", name.indexOf(",") + 1);

		if (index == -1)
			resS = name;
		else
			resS = name.substring(0, index);
		resS = resS.trim();
		resS = resS.replaceAll(", ", "-");
		return resS;
	}

	/**
	 * Takes the text between the first and second colon, or everything after the first colon if
	 * there is only one. That text is then cut at its first "(". For example, "a:Cam (1):0" gives
	 * "Cam ", keeping the trailing space because nothing trims it. Without a colon, the whole
	 * string is used.
	 */
	public static String getShortDeviceName(String name) {
		int index1 = name.indexOf(":");
		int index2 = name.indexOf(":", index1 + 1);
		String resS = name;
		if (index1 != -1)
			resS = index2 != -1 ? resS.substring(index1 + 1, index2) : resS.substring(index1 + 1);
		index1 = resS.indexOf("(");
		// A "(" at position 0 is left in place, so the result is never cut down to an empty
		// string.
		if (index1 != -1 && index1 > 0)
			resS = resS.substring(0, index1);
		return resS;

	}

	/**
	 * Passes null to getDeviceList after the registry read. The result is true as soon as at least
	 * one listed device has a qualifying RGB format.
	 */
	public static boolean hasVideoDevices() {
		DynamicCaptureDeviceManager.readFromRegistry();
		java.util.Vector list;
		list = DynamicCaptureDeviceManager.getDeviceList(null);
		return MediaUtilities.getVideoDevicesInfo(list).size() > 0;
	}

	/**
	 * The classes are looked up by name in the default package. VFWAuto comes first; only if it is
	 * absent are SunVideoAuto and SunVideoPlusAuto tried, and then V4LAuto if there is still no
	 * first class. Only the constructors' side effects are used, and the instances are discarded.
	 */
	static public void detectVideoDevices() {
		Class captAuto = null;
		Class captPlusAuto = null;
		try {
			captAuto = Class.forName("VFWAuto");
		} catch (Exception ex) {
		}
		if (captAuto == null) {
			try {
				captAuto = Class.forName("SunVideoAuto");
			} catch (Exception ex) {
			}
			try {
				captPlusAuto = Class.forName("SunVideoPlusAuto");
			} catch (Exception ex) {
			}
		}
		if (captAuto == null) {
			try {
				captAuto = Class.forName("V4LAuto");
			} catch (Exception ex) {
			}
		}
		if (captAuto == null && captPlusAuto == null)
			return;

		// Both instantiations share one try, so if the first constructor throws, the second is
		// never run. Any error other than ThreadDeath only prints "pb".
		try {
			if (captAuto != null)
				captAuto.newInstance();
			if (captPlusAuto != null)
				captPlusAuto.newInstance();
		} catch (ThreadDeath death) {
			// Note: Do Not Suppress ThreadDeath
			throw death;
		} catch (Throwable t) {
			// Otherwise report the error
			System.out.println("pb");
		}
	}

	/**
	 * Uses the same video lookup chain as detectVideoDevices, plus two sound classes that are
	 * tried independently. All four instantiations share one try, so a throw skips the ones after
	 * it.
	 */
	static public void detectAllDevices() {
		Class directSoundAuto = null;
		Class javaSoundAuto = null;
		Class captAuto = null;
		Class captPlusAuto = null;
		try {
			directSoundAuto = Class.forName("DirectSoundAuto");
		} catch (Exception ex) {
		}
		try {
			javaSoundAuto = Class.forName("JavaSoundAuto");
		} catch (Exception ex) {
		}

		try {
			captAuto = Class.forName("VFWAuto");
		} catch (Exception ex) {
		}
		if (captAuto == null) {
			try {
				captAuto = Class.forName("SunVideoAuto");
			} catch (Exception ex) {
			}
			try {
				captPlusAuto = Class.forName("SunVideoPlusAuto");
			} catch (Exception ex) {
			}
		}
		if (captAuto == null) {
			try {
				captAuto = Class.forName("V4LAuto");
			} catch (Exception ex) {
			}
		}
		if (directSoundAuto == null && javaSoundAuto == null && captAuto == null && captPlusAuto == null)
			return;

		try {
			if (directSoundAuto != null)
				directSoundAuto.newInstance();
			if (javaSoundAuto != null)
				javaSoundAuto.newInstance();
			if (captAuto != null)
				captAuto.newInstance();
			if (captPlusAuto != null)
				captPlusAuto.newInstance();
		} catch (ThreadDeath death) {
			// Note: Do Not Suppress ThreadDeath
			throw death;
		} catch (Throwable t) {
			// Otherwise report the error
			System.out.println("pb");
		}
	}

	/**
	 * Keeps, in device order, the formats that are RGBFormat or a subclass and have pixel stride 1
	 * or 3. Other strides, such as 2 or 4, are dropped.
	 */
	public static java.util.Vector<RGBFormat> getRGBFormats(CaptureDeviceInfo device) {
		java.util.Vector<RGBFormat> rgbList = new java.util.Vector<RGBFormat>();

		Format[] formats;
		formats = device.getFormats();

		for (int i = 0; i < formats.length; i++) {
			Format f = formats[i];
			if (RGBFormat.class.isAssignableFrom(f.getClass())) {
				if (((RGBFormat) f).getPixelStride() == 1 || ((RGBFormat) f).getPixelStride() == 3)
					rgbList.add((RGBFormat) f);
			}

		}
		return rgbList;

	}

	/**
	 * Keeps, in input order, the devices with at least one RGB format of pixel stride 1 or 3.
	 * Every element must be a CaptureDeviceInfo, or the cast throws.
	 */
	public static java.util.Vector getVideoDevicesInfo(java.util.Vector devices) {

		java.util.Vector validdevices = new java.util.Vector();

		CaptureDeviceInfo dev;

		for (int i = 0; i < devices.size(); i++) {
			boolean vdev = false;
			dev = (CaptureDeviceInfo) devices.elementAt(i);
			{

				Format formats[] = dev.getFormats();
				for (int j = 0; j < formats.length; j++) {
					Format f = formats[j];
					if (VideoFormat.class.isAssignableFrom(f.getClass())) {
						if (RGBFormat.class.isAssignableFrom(f.getClass())) {
							if (((RGBFormat) f).getPixelStride() == 1 || ((RGBFormat) f).getPixelStride() == 3) {
								// vdev makes sure a device is added only once, on its first
								// qualifying format, even when several of its formats qualify.
								if (vdev == false) {
									vdev = true;
									validdevices.add(dev);
								}
							}
						}
					}
				}
			}

		}

		return validdevices;

	}

}
