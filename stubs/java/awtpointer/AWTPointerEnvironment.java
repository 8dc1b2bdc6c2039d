/*
 * Stand-in for the pointing device: a JInput plugin (a controller environment) holding one Mouse
 * that follows the AWT pointer. JInput adds it to its default environment when its class name is
 * in the jinput.plugins system property. The X and Y axes give the pointer's motion, read from
 * MouseInfo at each poll and counted from the screen origin at the first poll, and again once the
 * thread that polled it in a loop has ended (a stopped configuration), so that their sum from a
 * start is the pointer's position on the screen; the buttons and the wheel follow the AWT mouse
 * events of this program's windows, seen by a global AWT listener.
 */
package awtpointer;

import java.awt.AWTEvent;
import java.awt.GraphicsEnvironment;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.concurrent.atomic.AtomicInteger;

import net.java.games.input.AbstractComponent;
import net.java.games.input.Component;
import net.java.games.input.Controller;
import net.java.games.input.ControllerEnvironment;
import net.java.games.input.Event;
import net.java.games.input.Mouse;
import net.java.games.input.Rumbler;

public class AWTPointerEnvironment extends ControllerEnvironment {
	private final Controller[] controllers;

	public AWTPointerEnvironment() {
		controllers = isSupported() ? new Controller[] { PointerMouse.create() } : new Controller[0];
	}

	public Controller[] getControllers() {
		return controllers;
	}

	public boolean isSupported() {
		return !GraphicsEnvironment.isHeadless();
	}

	static class Part extends AbstractComponent {
		final boolean relative;
		volatile boolean pressed;

		Part(String name, Component.Identifier id, boolean relative) {
			super(name, id);
			this.relative = relative;
		}

		public boolean isRelative() {
			return relative;
		}

		protected float poll() {
			return pressed ? 1 : 0;
		}
	}

	static class PointerMouse extends Mouse implements AWTEventListener {
		final Part x, y, wheel;
		final Part[] buttons;
		private final Point last = new Point();
		private int dx, dy, dw;
		/** The thread of the last polls, and whether it polled more than once (a running loop). */
		private Thread reader;
		private boolean reading;
		private final AtomicInteger rotation = new AtomicInteger();

		static PointerMouse create() {
			Part[] parts = { new Part("x", Component.Identifier.Axis.X, true),
					new Part("y", Component.Identifier.Axis.Y, true),
					new Part("wheel", Component.Identifier.Axis.Z, true),
					new Part("left", Component.Identifier.Button.LEFT, false),
					new Part("middle", Component.Identifier.Button.MIDDLE, false),
					new Part("right", Component.Identifier.Button.RIGHT, false) };
			return new PointerMouse(parts);
		}

		private PointerMouse(Part[] parts) {
			super("AWT pointer", parts, new Controller[0], new Rumbler[0]);
			x = parts[0];
			y = parts[1];
			wheel = parts[2];
			// AWT numbers the buttons left 1, middle 2, right 3
			buttons = new Part[] { parts[3], parts[4], parts[5] };
			Toolkit.getDefaultToolkit().addAWTEventListener(this,
					AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK);
		}

		public void eventDispatched(AWTEvent e) {
			MouseEvent m = (MouseEvent) e;
			if (m.getID() == MouseEvent.MOUSE_WHEEL)
				rotation.addAndGet(((MouseWheelEvent) m).getWheelRotation());
			else if ((m.getID() == MouseEvent.MOUSE_PRESSED || m.getID() == MouseEvent.MOUSE_RELEASED)
					&& m.getButton() >= 1 && m.getButton() <= buttons.length)
				buttons[m.getButton() - 1].pressed = m.getID() == MouseEvent.MOUSE_PRESSED;
		}

		protected void pollDevice() {
			Thread t = Thread.currentThread();
			if (t != reader) {
				// the loop that read the mouse has ended (a stopped configuration): the one that
				// starts now sums from zero, so the motion is counted from the origin again
				if (reader != null && reading && !reader.isAlive())
					last.setLocation(0, 0);
				reader = t;
				reading = false;
			} else
				reading = true;
			PointerInfo info = MouseInfo.getPointerInfo();
			if (info != null) {
				Point p = info.getLocation();
				dx = p.x - last.x;
				dy = p.y - last.y;
				last.setLocation(p);
			}
			dw = rotation.getAndSet(0);
		}

		/**
		 * Hands out the motion measured by the last poll, one axis at a time.
		 */
		protected boolean getNextDeviceEvent(Event event) {
			long now = System.nanoTime();
			if (dx != 0) {
				event.set(x, dx, now);
				dx = 0;
			} else if (dy != 0) {
				event.set(y, dy, now);
				dy = 0;
			} else if (dw != 0) {
				event.set(wheel, dw, now);
				dw = 0;
			} else
				return false;
			return true;
		}
	}
}
