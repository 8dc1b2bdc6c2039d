/*
 * Copies hardware devices by their prototype names into a Probe's configuration and drives each
 * one through the input library it wraps: joystick axis values and buttons, raw touchpad packets,
 * and remote reports. Each test starts the configuration, feeds input, ticks, and reads the values
 * left on the outs. The touchpad is polled tick after tick until a value arrives. The remote test
 * also checks that a disconnected remote leaves its folder empty and the configuration unable to
 * open.
 */
package fr.telrenex.reactiveinput;

import static org.junit.Assert.*;

import com.zendalix.input.Joystick;

import fr.telrenex.reactiveinput.devices.*;

import net.kano.jsynaptics.ButtonState;
import net.kano.jsynaptics.FingerState;
import net.kano.jsynaptics.Packet;

import org.junit.Test;

import wiiremotej.AnalogStickData;
import wiiremotej.IRLight;
import wiiremotej.NunchukExtension;
import wiiremotej.WiiRemote;
import wiiremotej.event.*;

/**
 * The joystick, touchpad and Wii remote found through their stand-ins, each copied from its
 * system folder into a Configuration: what the stand-in reports comes out on the outs.
 */
public class HardwareDevicesTest {

	/**
	 * Finds an out by exact name and throws on a miss, so a renamed out fails the test loudly.
	 */
	private static Out out(Device device, String name) {
		Out[] outs = device.getOuts();
		for (int i = 0; i < outs.length; i++)
			if (outs[i].getName().equals(name))
				return outs[i];
		throw new IllegalArgumentException(name);
	}

	@Test
	public void joystickAxesOutsideTheDeadZoneAndButtonsComeOut() {
		Probe p = new Probe();
		DGaming gaming = (DGaming) p.add("joystick1");
		Joystick stick = Joystick.getDevices()[0];
		p.start();
		// Axis 1 at 0.02 comes out as 0.0 while 0.5 and -1 pass unchanged, and axes[4] has no out.
		// The button asserts check that button 0 is false and button 1 true.
		stick.set(new float[] { 0.5f, 0.02f, -1, 0, 0, 0 }, 2);
		p.tick();
		assertEquals(0.5, gaming.axes[0].getValue());
		assertEquals(0.0, gaming.axes[1].getValue());
		assertEquals(-1.0, gaming.axes[2].getValue());
		assertNull(gaming.axes[4]);
		assertEquals(false, gaming.buttons[0].getValue());
		assertEquals(true, gaming.buttons[1].getValue());
		p.conf.close();
		// Resets the shared joystick to zeros after closing, so later tests see no leftover input.
		stick.set(new float[6], 0);
	}

	private static void touch(int x, int y, ButtonState button) {
		// Builds one packet with a touching finger, pressure 100 and the given button, and reports
		// it on the first pad.
		net.kano.jsynaptics.Device pad = net.kano.jsynaptics.Device.getDevices()[0];
		Packet packet = pad.createEmptyPacket();
		packet.getRawPosition().x = x;
		packet.getRawPosition().y = y;
		packet.getRawPosition().pressure = 100;
		packet.getFingerState().add(FingerState.FINGER_TOUCHING);
		packet.getButtonState().add(button);
		pad.report(packet);
	}

	private static void tickUntil(Probe p, Out out, int value) throws InterruptedException {
		// Ticks up to 100 times, sleeping 10 ms before each tick, until the out holds the value.
		// If the value never arrives, the final assert fails after about a second.
		for (int i = 0; i < 100 && !Integer.valueOf(value).equals(out.getValue()); i++) {
			Thread.sleep(10);
			p.tick();
		}
		assertEquals(value, out.getValue());
	}

	@Test
	public void touchpadPacketsComeOutAlsoAfterReopening() throws InterruptedException {
		Probe p = new Probe();
		Device pad = p.add("touchpad1");
		p.start();
		touch(3472, 2408, ButtonState.LEFT_PRESSED);
		// A raw x of 3472 comes out as 2000 on p.x; for y, 4448 - 2408 = 2040.
		tickUntil(p, out(pad, "p.x"), 2000);
		// pad units up from the bottom of the range (1408..4448)
		assertEquals(2040, out(pad, "p.y").getValue());
		assertEquals(true, out(pad, "b.left").getValue());
		assertEquals(100.0, out(pad, "finger.pressure").getValue());
		// Calling start again reopens the configuration, and the next packet still comes through.
		// p.dx is 2100 - 2000 = 100, and left is released while middle is pressed.
		p.start();
		touch(3572, 2408, ButtonState.MIDDLE_PRESSED);
		tickUntil(p, out(pad, "p.x"), 2100);
		assertEquals(100, out(pad, "p.dx").getValue());
		assertEquals(false, out(pad, "b.left").getValue());
		assertEquals(true, out(pad, "b.middle").getValue());
		p.conf.close();
	}

	@Test
	public void wiiRemoteReportsComeOutAndItIsDroppedWhenItDisconnects() {
		WiiRemote remote = WiiRemote.getDevices()[0];
		// The nunchuk extension is set before the device is copied into the configuration.
		remote.setExtension(new NunchukExtension());
		Probe p = new Probe();
		DWIIRemoteOUT wii = (DWIIRemoteOUT) p.add("wiimote1");
		p.start();
		// The button flags 8 | 1 come out as A and 2 pressed. An acceleration of (0, 1, 0) gives a
		// pitch of π/2 with still true.
		remote.report(new WRButtonEvent(8 | 1));
		remote.report(new WRAccelerationEvent(0, 1, 0));
		remote.report(new WRIREvent(new IRLight[] { new IRLight(0.25, 0.5, 3) }));
		// The nunchuk report gives C pressed, nun_still false, and nun_Y of -1.0 from the stick's
		// second value.
		remote.report(new WRNunchukExtensionEvent(new WRAccelerationEvent(0, 0, 2), new AnalogStickData(0.5, -1), 2));
		p.tick();
		assertEquals(true, wii.but_A.getValue());
		assertEquals(true, wii.but_2.getValue());
		assertEquals(Math.PI / 2, wii.pitch.getValue());
		assertEquals(true, wii.still.getValue());
		assertEquals(0.25, wii.irL1_X.getValue());
		assertEquals(true, wii.but_C.getValue());
		assertEquals(false, wii.nun_still.getValue());
		assertEquals(-1.0, wii.nun_Y.getValue());

		// After disconnecting, the remotes folder lists no devices, and the configuration holding
		// the copy no longer opens.
		remote.disconnect();
		DeviceFolder[] folders = p.conf.getRoot().getSubfolders();
		for (int i = 0; i < folders.length; i++)
			if (folders[i] instanceof FExtWIIRemotes)
				assertEquals(0, folders[i].getDevices().length);
		assertFalse(p.conf.open());
	}
}
