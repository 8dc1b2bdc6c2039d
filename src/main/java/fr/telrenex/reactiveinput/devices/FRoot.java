package fr.telrenex.reactiveinput.devices;

import fr.telrenex.reactiveinput.ClassFolder;
import fr.telrenex.reactiveinput.DeviceFolder;
import fr.telrenex.reactiveinput.DeviceFolderContainer;

import java.util.Vector;

import javax.swing.JFrame;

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
				DCommand.class, DColorConv.class, DInstanceOf.class, DCompare.class });
		utils.addClasses(new Class[] { DAudioFeedback.class, DSpeechSynth.class, DSpeechCommand.class });
		add(utils);
		add(new FMidi());
		if (application != null)
			add(application);
	}

	public DeviceFolder[] getSubfolders() {
		return (DeviceFolder[]) folders.toArray(new DeviceFolder[folders.size()]);
	}

	public void add(DeviceFolder folder) {
		folders.add(folder);
	}
}
