/*
 * Builds the folder tree a configuration browses: a class folder of utility devices, the editor
 * folder, then system folders filled by probing joysticks, touchpads, Wii remotes, DirectInput,
 * JInput and MIDI while the constructor runs, and the application folder last when one is given.
 * Folders are kept in add order, and getSubfolders returns them in that order. Each FRoot probes
 * the hardware again, except for the Wii remote folder, which all roots share.
 */
package fr.telrenex.reactiveinput.devices;

import fr.telrenex.inputeditor.devices.FEditor;
import fr.telrenex.reactiveinput.ClassFolder;
import fr.telrenex.reactiveinput.DeviceFolder;
import fr.telrenex.reactiveinput.DeviceFolderContainer;
import fr.telrenex.reactiveinput.SystemFolder;
import fr.telrenex.win32input.jdirectinput.JDirectInput;

import com.zendalix.input.Joystick;

import java.util.Vector;

import javax.swing.JFrame;

import net.java.games.input.Controller;
import net.java.games.input.ControllerEnvironment;
import net.java.games.input.Mouse;

/**
 * The root folder of a configuration: the device classes, the system folders and the
 * application's folder.
 */
public class FRoot implements DeviceFolderContainer {
	private final Vector folders = new Vector();

	public FRoot(JFrame frame) {
		this(frame, null);
	}

	/**
	 * @param application the application's folder, added last
	 */
	public FRoot(DeviceFolder application) {
		this(null, application);
	}

	private FRoot(JFrame frame, DeviceFolder application) {
		ClassFolder utils = new ClassFolder("Utils");
		utils.addClasses(new Class[] { DSum.class, DDelta.class, DMinus.class, DMul.class, DDelay.class,
				DChanged.class, DHasSignal.class, DFirstThen.class, DFreeze.class, DAutoRepeat.class,
				DCommand.class, DColorConv.class, DInstanceOf.class, DCompare.class,
				DWatcher.class, DInputRecorder.class, DImageConverter.class, DColorFilter.class,
				DGestureCommand.class, DJComponent.class, DJScrollBar.class, DJAWTCursor.class, DFakeShuttleXPress.class,
				DAudioFeedback.class, DSpeechSynth.class, DSpeechCommand.class });
		add(utils);
		add(new FEditor());
		SystemFolder joysticks = new SystemFolder("Joysticks");
		// The Joysticks folder is added even when no joystick is found, so an empty folder still
		// appears.
		Joystick[] sticks = Joystick.getDevices();
		for (int i = 0; i < sticks.length; i++)
			joysticks.add(new DGaming("joystick" + (i + 1), sticks[i]));
		add(joysticks);
		SystemFolder touchpads = new SystemFolder("Touchpads");
		net.kano.jsynaptics.Device[] pads = net.kano.jsynaptics.Device.getDevices();
		for (int i = 0; i < pads.length; i++)
			touchpads.add(new DJSynaptics("touchpad" + (i + 1), pads[i]));
		add(touchpads);
		// This comes from the static getFolder, so every root holds the same folder and the same
		// devices, and a remote dropped on disconnect leaves all roots at once.
		add(FExtWIIRemotes.getFolder());
		SystemFolder directInput = new SystemFolder("DirectInput");
		// Without JDirectInput the DirectInput folder is still added, just empty.
		if (JDirectInput.isPresent())
			directInput.add(new DDirectMouse());
		add(directInput);
		add(createJInputFolder());
		// FMidi catches the failure of each MIDI device itself, so one unavailable device does not
		// stop the root from being built.
		add(new FMidi());
		if (application != null)
			add(application);
	}

	/**
	 * @return a folder holding a DJInputMouse per JInput mouse and a DJInputDefaultController per
	 *         other JInput controller
	 */
	private static SystemFolder createJInputFolder() {
		SystemFolder folder = new SystemFolder("JInput");
		Controller[] controllers = ControllerEnvironment.getDefaultEnvironment().getControllers();
		// Controllers that are instanceof Mouse get the mouse device, and every other controller
		// gets the default controller device.
		for (int i = 0; i < controllers.length; i++)
			if (controllers[i] instanceof Mouse)
				folder.add(new DJInputMouse(controllers[i].getName(), controllers[i]));
			else
				folder.add(new DJInputDefaultController(controllers[i].getName(), controllers[i]));
		return folder;
	}

	public DeviceFolder[] getSubfolders() {
		// A new array is built on each call, so changing it does not change the folders; add
		// appends at the end.
		return (DeviceFolder[]) folders.toArray(new DeviceFolder[folders.size()]);
	}

	public void add(DeviceFolder folder) {
		folders.add(folder);
	}
}
