package fr.telrenex.reactiveinput.devices;

import fr.telrenex.cursors.JAWTCursor;
import fr.telrenex.cursors.JCursor;
import fr.telrenex.reactiveinput.AbstractDevice;
import fr.telrenex.reactiveinput.In;
import fr.telrenex.reactiveinput.OpenContext;
import fr.telrenex.reactiveinput.Out;
import fr.telrenex.reactiveinput.Processor;

import java.awt.Component;
import java.awt.Point;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * A JAWTCursor on the context's frame: p.x and p.y place it (frame coordinates), id sends the
 * component under it and screen.x, screen.y its position on the screen, as DJComponent and
 * DJScrollBar take them.
 */
public class DJAWTCursor extends AbstractDevice {

	public final In x = addIn("p.x", In.TDOUBLE);
	public final In y = addIn("p.y", In.TDOUBLE);

	public final Out id = addOut("id", 5);
	public final Out screenX = addOut("screen.x", Out.TINTEGER);
	public final Out screenY = addOut("screen.y", Out.TINTEGER);

	JAWTCursor cursor;
	Component under; // last component sent on id
	boolean moved; // position not sent yet

	public DJAWTCursor() {
		super("JAWTCursor");
		setInfo("A cursor over the application's window",
				"Places a cursor on the application's window at p.x, p.y (window coordinates; an unconnected one keeps "
				+ "the cursor where it is, at first the middle of the window) and sends the component under it on 'id' "
				+ "and its screen position on 'screen.x', 'screen.y'. Connect them to a JComponent or JScrollBar device.");
	}

	/**
	 * The components under the cursor change with the window even when the cursor stays still.
	 */
	public boolean hasExternalInput() {
		return true;
	}

	public Processor open(OpenContext context) {
		JFrame frame = context == null ? null : context.getJFrameValue();
		if (frame == null) {
			setLastError("No JFrame context.");
			return null;
		}
		close();
		cursor = new JAWTCursor(JCursor.IMG_ARROW0, JCursor.ACTIVE_ARROW0);
		cursor.install(frame);
		return super.open(context);
	}

	public void close() {
		if (cursor != null) {
			cursor.uninstall();
			cursor = null;
		}
	}

	/**
	 * Outputs sent here would be cleared before the devices downstream update, so they go at the
	 * first update.
	 */
	public void init() {
		under = null;
		moved = true;
		move();
	}

	public void update() {
		move();
		if (moved) {
			Point p = cursor.getLocation();
			SwingUtilities.convertPointToScreen(p, cursor);
			screenX.setIntValue(p.x);
			screenY.setIntValue(p.y);
			moved = false;
		}
		Component c = cursor.getComponentUnder();
		if (c != under) {
			under = c;
			id.setObjectValue(c);
		}
	}

	private void move() {
		if (x.hasSignal() || y.hasSignal()) {
			Point p = cursor.getLocation();
			cursor.setLocalLocation(x.hasValue() ? (float) x.getDoubleValue() : p.x,
					y.hasValue() ? (float) y.getDoubleValue() : p.y);
			moved = true;
		}
	}
}
