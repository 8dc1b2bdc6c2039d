/*
 * Drives the editor against one configuration and one LiteDesk, which JUnit builds fresh for each
 * test method. Devices are copied from prototypes found under the root folders and placed on the
 * desk. They are then connected either through desk slots or through mouse drags sent to a
 * JDeskView, and each result is checked back in the configuration. Later tests build a
 * JInputEditor on the same configuration and press its run and stop toggles, save and reopen a
 * file, and read the list of devices that did not open. The last test feeds an editorDesk device
 * from a hand-built source so that machine ticks pan the shown desk.
 */
package fr.telrenex.inputeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fr.telrenex.inputeditor.devices.FEditor;
import fr.telrenex.reactiveinput.AbstractDevice;
import fr.telrenex.reactiveinput.AbstractMutableDevice;
import fr.telrenex.reactiveinput.Configuration;
import fr.telrenex.reactiveinput.Device;
import fr.telrenex.reactiveinput.DeviceFolder;
import fr.telrenex.reactiveinput.In;
import fr.telrenex.reactiveinput.OpenContext;
import fr.telrenex.reactiveinput.Out;
import fr.telrenex.reactiveinput.Slot;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;

import javax.swing.JTextField;

import org.junit.Test;

/**
 * The editor's jobs through its own classes: the desk (no window), the view under the pointer,
 * the editor's properties, run and stop, files, and the editorDesk device.
 */
public class InputEditorTest {

	/** gets a spare in each time its last in is connected, as the watcher */
	public static class Spare extends AbstractMutableDevice {
		public Spare() {
			super("spare");
			addMutableIn("in0", 6, false, true);
		}

		/**
		 * Returning every in makes a connection on any of them trigger mutate;
		 * showsTheSlotsAMutationAdds depends on this when it connects in0.
		 */
		public Slot[] getMutationTriggers() {
			return getIns();
		}

		public void mutate() {
			In[] ins = getIns();
			// Only a connected last in adds one, named after the current count. With in0
			// connected, ins.length is 1, so in1 is added. A later change that finds in1 last and
			// unconnected adds nothing.
			if (ins[ins.length - 1].isConnected())
				addMutableIn("in" + ins.length, 6, false, true);
		}
	}

	static class Source extends AbstractDevice {
		/**
		 * Two outs with fixed types, a boolean and a double, whose values the test sets by hand
		 * before each tick.
		 */
		final Out use = addOut("use", Out.TBOOLEAN), dx = addOut("dx", Out.TDOUBLE);

		Source() {
			super("source");
		}
	}

	/**
	 * The desk shows this configuration, so adding or removing nodes on it changes
	 * conf.getDevices().
	 */
	Configuration conf = new Configuration(new OpenContext(null));
	LiteDesk desk = new LiteDesk(conf);

	/**
	 * Searches one level of subfolders under the root and returns the first device with that exact
	 * name. It throws instead of returning null, so a missing prototype fails the test at once.
	 */
	Device proto(String name) {
		DeviceFolder[] folders = conf.getRoot().getSubfolders();
		for (int f = 0; f < folders.length; f++)
			for (int i = 0; i < folders[f].getDevices().length; i++)
				if (folders[f].getDevices()[i].getName().equals(name))
					return folders[f].getDevices()[i];
		throw new IllegalArgumentException(name);
	}

	LiteNode add(String name, double x) {
		// Places a copy, never the prototype itself, at y = 10. Nodes added at x 10 and 300
		// therefore sit on one row.
		return desk.addDevice(proto(name).copy(), x, 10);
	}

	@Test
	public void connectsRefusesAndDeletesOnTheDesk() {
		LiteNode sum = add("sum", 10), delay = add("delay", 300);
		assertEquals(2, conf.getDevices().length);
		// Three slot children: the two ins at indexes 0 and 1 (cast to LiteInSlot below) and the
		// out at index 2, which thePointerMovesNodesAndConnectsSlots uses as sum.get(2).
		assertEquals(2 + 1, sum.size());
		// An out slot to an in slot is accepted, and the delay's in then takes the double type of
		// sum's out.
		assertTrue(desk.connect(sum.getLiteSlot(sum.getDevice().getOuts()[0]), (LiteInSlot) delay.get(0)));
		// the delay's slots are rebuilt with the type they took
		assertEquals(Slot.TDOUBLE, ((LiteSlot) delay.get(0)).getSlot().getType());
		assertEquals(1, countLinks());
		// a double out does not fit the boolean reset, nor is an in a source
		assertFalse(desk.connect(delay.getLiteSlot(delay.getDevice().getOuts()[0]), (LiteInSlot) sum.get(0)));
		assertFalse(desk.connect((LiteInSlot) sum.get(1), (LiteInSlot) delay.get(0)));
		assertNull(sum.getDevice().getIns()[0].getConnected());
		// Disconnecting by the in slot removes the only link child from the desk.
		desk.disconnect((LiteInSlot) delay.get(0));
		assertEquals(0, countLinks());
		// Removing the node also removes its device from the configuration, leaving one device and
		// one node.
		desk.removeNode(sum);
		assertEquals(1, conf.getDevices().length);
		assertEquals(1, desk.getNodes().length);
	}

	int countLinks() {
		return countLinks(desk);
	}

	/**
	 * Counts only the desk children that are LiteLink instances; nodes are skipped, and a desk
	 * with no links gives 0.
	 */
	static int countLinks(LiteDesk desk) {
		int n = 0;
		for (int i = 0; i < desk.size(); i++)
			if (desk.get(i) instanceof LiteLink)
				n++;
		return n;
	}

	@Test
	public void showsTheSlotsAMutationAdds() {
		LiteNode sum = add("sum", 10);
		// The Spare is added directly rather than copied from a prototype, and its node starts
		// with the single slot for in0.
		LiteNode spare = desk.addDevice(new Spare(), 300, 10);
		assertEquals(1, spare.size());
		// Connecting in0 fires the mutation, and the node grows a slot for in1 without the test
		// rebuilding it.
		assertTrue(desk.connect(sum.getLiteSlot(sum.getDevice().getOuts()[0]), (LiteInSlot) spare.get(0)));
		assertEquals(2, spare.size());
		assertEquals("in1", ((LiteSlot) spare.get(1)).getName());
	}

	MouseEvent mouse(JDeskView view, int id, Point2D p) {
		// A left-button event at the point, truncated to whole pixels, with a click count of 1 and
		// no popup trigger.
		return new MouseEvent(view, id, 0, InputEvent.BUTTON1_DOWN_MASK, (int) p.getX(), (int) p.getY(), 1, false, MouseEvent.BUTTON1);
	}

	void drag(JDeskView view, Point2D from, Point2D to) {
		// Press, one drag step, then release, each dispatched straight to the component, so the
		// whole gesture is handled before drag returns.
		view.dispatchEvent(mouse(view, MouseEvent.MOUSE_PRESSED, from));
		view.dispatchEvent(mouse(view, MouseEvent.MOUSE_DRAGGED, to));
		view.dispatchEvent(mouse(view, MouseEvent.MOUSE_RELEASED, to));
	}

	@Test
	public void thePointerMovesNodesAndConnectsSlots() {
		JDeskView view = new JDeskView(null);
		view.setSize(600, 400);
		view.setDesk(desk);
		LiteNode sum = add("sum", 10), delay = add("delay", 300);
		// The press at (320, 15) falls inside the delay node placed at (300, 10). Dragging 100
		// down moves it to y about 110, checked to within 1.
		drag(view, new Point2D.Double(320, 15), new Point2D.Double(320, 115));
		assertEquals(110, delay.getBoundsFrom(null).getY(), 1);
		Rectangle2D out = sum.get(2).getBoundsFrom(null), in = delay.get(0).getBoundsFrom(null);
		// The drag starts 4 pixels inside the right edge of sum's out and ends 4 pixels inside the
		// left edge of delay's in, both at their vertical centres. This puts both the press and
		// the drop on a slot.
		drag(view, new Point2D.Double(out.getMaxX() - 4, out.getCenterY()), new Point2D.Double(in.getX() + 4, in.getCenterY()));
		assertSame(sum.getDevice().getOuts()[0], delay.getDevice().getIns()[0].getConnected());
	}

	@Test
	public void theEditorAddsSetsRunsStopsSavesAndOpens() throws Exception {
		JInputEditor editor = new JInputEditor(conf);
		// The editor starts hidden, and the test never shows it.
		assertFalse(editor.isVisible());
		LiteNode sum = editor.addPrototype(proto("sum"));
		LiteNode freeze = editor.addPrototype(proto("freeze"));
		assertNotSame(proto("sum"), sum.getDevice());
		// The property editor for defaultValue is a text field; posting its action event commits
		// the typed text to the device.
		JTextField field = (JTextField) editor.propertyEditor(sum.getDevice(), "defaultValue");
		field.setText("2.5");
		field.postActionEvent();
		assertEquals("2.5", fr.telrenex.reactiveinput.DeviceUtilities.getGenericPropertyValue(sum.getDevice(), "defaultValue"));

		// t10 runs the configuration. sum opens with no error, while freeze, with none of its ins
		// connected, records an error.
		editor.t10.doClick();
		assertTrue(conf.isRunning());
		assertNull(sum.getError());
		assertNotNull(freeze.getError());
		// t11 stops the run; a second press while stopped leaves t11 selected.
		editor.t11.doClick();
		assertFalse(conf.isRunning());
		editor.t11.doClick();
		assertTrue(editor.t11.isSelected());

		LiteNode delay = editor.addPrototype(proto("delay"));
		editor.addPrototype(proto("mul"));
		editor.getDeskView().currentDesk().connect(sum.getLiteSlot(sum.getDevice().getOuts()[0]), (LiteInSlot) delay.get(0));
		File file = File.createTempFile("editor", ".ic");
		file.deleteOnExit();
		editor.save(file);
		editor.newConfiguration();
		assertEquals(0, conf.getDevices().length);
		// The view is sized before opening so that each loaded node can be checked to end within
		// its 560 pixel width.
		editor.getDeskView().setSize(560, 400);
		editor.open(file);
		LiteDesk opened = editor.getDeskView().currentDesk();
		assertEquals(4, opened.getNodes().length);
		for (int i = 0; i < 4; i++)
			assertTrue("in view", opened.getNodes()[i].getBoundsFrom(null).getMaxX() < 560);
		Device[] devices = conf.getDevices();
		// Devices come back in the order they were added, with aliases made of the device name and
		// a count starting at 1; mul is the fourth device.
		assertEquals("sum1 freeze1 delay1", conf.getAlias(devices[0]) + " " + conf.getAlias(devices[1]) + " " + conf.getAlias(devices[2]));
		assertEquals(devices[0].getOuts()[0], devices[2].getIns()[0].getConnected());
		assertEquals(1, countLinks(opened));
		assertEquals("2.5", fr.telrenex.reactiveinput.DeviceUtilities.getGenericPropertyValue(devices[0], "defaultValue"));
		String title = editor.getTitle();
		// Opening a file that does not exist writes a status message and keeps the current desk,
		// the title and all four devices.
		editor.open(new File(file.getParentFile(), "missing.ic"));
		assertTrue(editor.status.getText().startsWith("Cannot read "));
		assertSame(opened, editor.getDeskView().currentDesk());
		assertEquals(title, editor.getTitle());
		assertEquals(4, conf.getDevices().length);
		editor.dispose();
	}

	@Test
	public void theEditorListsTheDevicesThatDidNotOpenUntilARunWhereAllOpen() {
		JInputEditor editor = new JInputEditor(conf);
		// As first added, this InstanceOF copy does not open on run, so its alias appears in the
		// help text without any "null" reason.
		LiteNode test = editor.addPrototype(proto("InstanceOF"));
		editor.t10.doClick();
		// no reason given: the name alone
		assertTrue(editor.help.getText(), editor.help.getText().contains("InstanceOF1"));
		assertFalse(editor.help.getText(), editor.help.getText().contains("null"));
		// Stop before changing the class, then run again. Once every device opens, the help text
		// has no list items.
		editor.t11.doClick();
		((fr.telrenex.reactiveinput.devices.DInstanceOf) test.getDevice()).setClassToTest("java.lang.Object");
		editor.t10.doClick();
		assertFalse(editor.help.getText(), editor.help.getText().contains("<li"));
		conf.close();
		editor.dispose();
	}

	@Test
	public void anEditorDeskDevicePansTheDesk() {
		JInputEditor editor = new JInputEditor(conf);
		// Building the editor stores its desk view in the configuration context under the key that
		// FEditor declares.
		assertSame(editor.getDeskView(), conf.getContext().getValue(FEditor.JDESKVIEW_CONTEXT));
		LiteDesk shown = editor.getDeskView().currentDesk();
		LiteNode pan = editor.addPrototype(proto("editorDesk"));
		Source source = new Source();
		// Adding the source through the shown desk also puts it in the configuration, as
		// desk.addDevice did in the first test.
		shown.addDevice(source, 0, 0);
		In[] ins = pan.getDevice().getIns();
		// use drives the first in, and the single dx out feeds both the second and third ins, so
		// one value of 7 moves both axes.
		conf.connect(source.use, ins[0]);
		conf.connect(source.dx, ins[1]);
		conf.connect(source.dx, ins[2]);
		assertTrue(conf.open());
		// The machine is initialised and stepped by hand rather than through the run toggle, so
		// the test controls each tick.
		conf.getMachine().init();
		source.use.setBooleanValue(true);
		source.dx.setDoubleValue(7);
		// use is true for one tick while dx is 7, then false on the next; after these two ticks
		// the desk is translated by 7 in both x and y.
		conf.getMachine().runOneTick();
		source.use.setBooleanValue(false);
		conf.getMachine().runOneTick();
		assertEquals(7, shown.getTransform().getTranslateX(), 0);
		assertEquals(7, shown.getTransform().getTranslateY(), 0);
		conf.close();
		editor.dispose();
	}
}
