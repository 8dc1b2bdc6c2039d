package fr.telrenex.xinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import fr.telrenex.utils.Loader;

/**
 * main_XInput's listing through the wrappers and libXInput.so (built into target/ by the build),
 * against the X server of DISPLAY (Xvfb), and the event class it selects for an opened device.
 */
public class XInputTest {

	@Test
	public void listsDevicesAndTheirMotionClass() {
		assertTrue(Loader.tryToLoadLibrary("target/libXInput.so"));
		long display = XInput.XOpenDisplay("");
		assertTrue(display != 0);
		int[] n = {0};
		long[] list = XInput.XListInputDevices(display, n);
		assertEquals(list.length, n[0]);
		Map<String, XDeviceInfo> byName = new HashMap<String, XDeviceInfo>();
		for (int i = 0; i < n[0]; i++) {
			XDeviceInfo xi = new XDeviceInfo(list[i], false);
			byName.put(xi.getName(), xi);
		}
		assertEquals(0, byName.get("Virtual core pointer").getUse());
		assertEquals(1, byName.get("Virtual core keyboard").getUse());
		XDeviceInfo xtest = byName.get("Virtual core XTEST pointer");
		assertEquals(4, xtest.getUse());
		XDevice dev = new XDevice(XInput.XOpenDevice(display, xtest.getId()), false);
		long c = new EventFinder(XInput.MyDeviceMotionNotify(dev.getCPtr()), true).getEvent_class();
		// the device id over the event type, which is an extension event (64..127)
		assertEquals(xtest.getId(), c >> 8);
		assertTrue(c + "", (c & 0xff) >= 64 && (c & 0xff) < 128);
	}
}
