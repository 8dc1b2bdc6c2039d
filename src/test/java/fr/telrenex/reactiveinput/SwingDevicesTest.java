/*
 * Each test copies a Swing device by name into the Probe's configuration, wires the probe's source
 * outs to its ins, starts the machine, then sets source values and runs ticks, checking the effect
 * on real components. Events are posted to the system event queue and followed by an empty
 * invokeAndWait, so the AWT thread has dispatched them before any assertion. The Probe's
 * configuration is closed and any frame disposed after each test. Tests that show a window are
 * skipped when the environment is headless.
 */
package fr.telrenex.reactiveinput;

import static org.junit.Assert.*;

import fr.telrenex.reactiveinput.devices.*;
import fr.telrenex.reactiveinput.system.AWTMouseDisabler;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;

import swingset.SwingSet;

/**
 * The Swing devices and the keyboard device, copied from the root folder into a Configuration,
 * on real components (needs a display: run under Xvfb).
 */
public class SwingDevicesTest {
	/**
	 * JUnit builds a new instance per test, so each test starts from an empty configuration; the
	 * cursor test replaces it with a Probe over its own frame, and dispose closes whichever one is
	 * current.
	 */
	Probe p = new Probe();
	JFrame frame;

	/**
	 * Closes the configuration before disposing the frame, so the devices stop before their
	 * components go away; frame stays null in the tests that never show one.
	 */
	@After
	public void dispose() {
		p.conf.close();
		if (frame != null)
			frame.dispose();
	}

	/**
	 * postEvent only queues the event; the empty Runnable is queued after it, and invokeAndWait
	 * returns once the event dispatch thread has run it, so the posted event has been dispatched
	 * by then. Must not be called from the event dispatch thread, where invokeAndWait throws.
	 */
	static void post(AWTEvent event) throws Exception {
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(event);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	/**
	 * A press with button 1 down, then a release, both at 5,5 inside the button: a JButton fires
	 * its action on the release of a press it armed, so one click gives one actionPerformed.
	 */
	static void click(JButton button) throws Exception {
		post(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, 1));
		post(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, 1));
	}

	@Test(timeout = 20000)
	public void componentDevicePressesButtonWhileSystemMouseIsTaken() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		// A one-element array lets the anonymous listener increment a counter the test can read
		// back.
		final int[] presses = new int[1];
		JButton button = new JButton("button");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				presses[0]++;
			}
		});
		frame = new JFrame();
		frame.getContentPane().add(button);
		frame.pack();
		frame.setVisible(true);
		DJComponent dev = (DJComponent) p.add("JComponent");
		p.connect(p.source.o, dev.id);
		p.connect(p.source.b, dev.press);
		// The assertions expect 1 after both the device's press and a posted click, then 2 once
		// the disabler is uninstalled and another click is posted.
		AWTMouseDisabler disabler = new AWTMouseDisabler();
		disabler.install(frame, null);
		p.start();
		// The id and the press are set before the same tick, so the device sees the button as its
		// target when the press arrives.
		p.source.o.setObjectValue(button);
		p.source.b.setBooleanValue(true);
		p.tick();
		// Press and release go in separate ticks: true on one, false on the next.
		p.source.b.setBooleanValue(false);
		p.tick();
		click(button);
		assertEquals(1, presses[0]);
		disabler.uninstall();
		click(button);
		assertEquals(2, presses[0]);
	}

	@Test
	public void componentDeviceTakesAnIdThatIsNoComponentWithAStateSignal() {
		JButton button = new JButton("button");
		DJComponent dev = (DJComponent) p.add("JComponent");
		p.connect(p.source.o, dev.id);
		p.connect(p.source.b, dev.press);
		p.connect(p.source.b, dev.enable);
		p.start();
		p.source.o.setObjectValue(button);
		p.source.b.setBooleanValue(true);
		p.tick();
		p.source.o.setObjectValue("no component");
		p.source.b.setBooleanValue(false);
		p.tick();
		// the state goes to the new id, which is no component, and not to the button
		assertTrue(button.isEnabled());
	}

	@Test
	public void scrollBarDeviceMovesTheModelOfTheEnclosingPane() {
		JTextArea text = new JTextArea(100, 20);
		JScrollPane pane = new JScrollPane(text);
		pane.setSize(200, 100);
		// The pane lays out its viewport and bars first, then the viewport sizes the text area
		// inside it; the extent check fails if either step is skipped.
		pane.doLayout();
		pane.getViewport().doLayout();
		int extent = pane.getVerticalScrollBar().getVisibleAmount();
		assertTrue(extent > 10);
		// The device's id is the text area, not the bar; the assertions expect it to move the bar
		// of the pane enclosing it.
		DJScrollBar dev = (DJScrollBar) p.add("JScrollBar");
		p.connect(p.source.o, dev.id);
		p.connect(p.source.i, dev.add);
		p.connect(p.source.b, dev.incrBlock);
		p.start();
		p.source.o.setObjectValue(text);
		p.source.i.setIntValue(5);
		p.tick();
		assertEquals(5, pane.getVerticalScrollBar().getValue());
		p.source.b.setBooleanValue(true);
		p.tick();
		// add 5 sets the value to 5; incrBlock true then adds one block, for example 5 + 40 = 45
		// if the extent is 40.
		assertEquals(5 + extent, pane.getVerticalScrollBar().getValue());
	}

	@Test(timeout = 20000)
	public void shuttleTakesItsKeysAndGivesThemBackOnStop() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		final List typed = new Vector();
		JTextField field = new JTextField(10);
		field.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				typed.add(e.getKeyCode());
			}
		});
		frame = new JFrame();
		frame.getContentPane().add(field);
		frame.pack();
		frame.setVisible(true);
		// Focus requests are asynchronous, so the loop polls until the field owns focus; the test
		// timeout bounds it.
		while (!field.isFocusOwner()) {
			field.requestFocus();
			Thread.sleep(50);
		}
		DFakeShuttleXPress dev = (DFakeShuttleXPress) p.add("ShuttleXPress");
		Probe.Sink sink = p.sink(dev.buttons[0]);
		p.start();
		post(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F13, KeyEvent.CHAR_UNDEFINED));
		post(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a'));
		p.tick();
		// The sink's first value, false, comes from init; true comes from the F13 press on the
		// tick. The field's listener saw only A, so the device took F13 and let other keys
		// through.
		assertEquals(Arrays.asList(false, true), sink.got);
		assertEquals(Arrays.asList(KeyEvent.VK_A), typed);
		p.conf.stop();
		// After stop the device no longer takes F13, and the same key reaches the field's
		// listener.
		post(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F13, KeyEvent.CHAR_UNDEFINED));
		assertEquals(Arrays.asList(KeyEvent.VK_A, KeyEvent.VK_F13), typed);
	}

	/**
	 * Depth-first search in child order: a child matching the type is returned as is, otherwise it
	 * is searched when it is a container. Returns null when nothing matches.
	 */
	static Component find(Container c, Class type) {
		for (int i = 0; i < c.getComponentCount(); i++) {
			Component found = type.isInstance(c.getComponent(i)) ? c.getComponent(i)
					: c.getComponent(i) instanceof Container ? find((Container) c.getComponent(i), type) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	@Test(timeout = 20000)
	public void cursorLetsTheSwingDevicesPressAButtonAndScrollThePaneUnderIt() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		SwingSet.main(new String[0]);
		frame = SwingSet.frame;
		// The Probe is built over SwingSet's frame, in place of the one made with the instance.
		p = new Probe(frame);
		final int[] presses = new int[1];
		JButton button = (JButton) find(frame, JButton.class);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				presses[0]++;
			}
		});
		JTextArea text = (JTextArea) find(frame, JTextArea.class);
		DJAWTCursor cursor = (DJAWTCursor) p.add("JAWTCursor");
		DJComponent comp = (DJComponent) p.add("JComponent");
		DJScrollBar bar = (DJScrollBar) p.add("JScrollBar");
		p.connect(p.source.i, cursor.x);
		p.connect(p.source.d, cursor.y);
		p.connect(cursor.id, comp.id);
		p.connect(cursor.screenX, comp.x);
		p.connect(cursor.screenY, comp.y);
		p.connect(cursor.id, bar.id);
		p.connect(p.source.b, comp.press);
		// The scroll has its own trigger: a press in the text would move its caret and scroll it back.
		Probe.Source scroll = (Probe.Source) p.add(new Probe.Source());
		p.connect(scroll.b, bar.incrBlock);
		p.start();
		// The point 5,5 inside the button, in the layered pane's coordinates, is fed as the
		// cursor's x and y; x goes through an int out and y through a double out.
		Point at = SwingUtilities.convertPoint(button, 5, 5, frame.getLayeredPane());
		p.source.i.setIntValue(at.x);
		p.source.d.setDoubleValue(at.y);
		// Three ticks: move the cursor over the button, press, then release.
		p.tick();
		p.source.b.setBooleanValue(true);
		p.tick();
		p.source.b.setBooleanValue(false);
		p.tick();
		at = SwingUtilities.convertPoint(text, 5, 5, frame.getLayeredPane());
		p.source.i.setIntValue(at.x);
		p.source.d.setDoubleValue(at.y);
		p.tick();
		scroll.b.setBooleanValue(true);
		p.tick();
		// The devices act on components through the AWT thread; this empty invokeAndWait lets that
		// work finish before the assertions.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		assertEquals(1, presses[0]);
		// A visible rectangle starting below 0 means the pane under the cursor scrolled down.
		assertTrue(text.getVisibleRect().y > 0);
	}
}
