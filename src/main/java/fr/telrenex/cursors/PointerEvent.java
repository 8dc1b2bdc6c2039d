package fr.telrenex.cursors;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * A mouse event sent by one of several simulated pointers (see JAWTCursor),
 * tagged with the identifier of that pointer.
 * The pointer acts as a left button: pressed and dragged events carry BUTTON1_DOWN_MASK,
 * pressed and released ones BUTTON1.
 */
public class PointerEvent extends MouseEvent {
	static final long serialVersionUID = 1L;

	/**
	 * identifier of the pointer
	 */
	int pointerID;

	/**
	 * @param pointerID identifier of the pointer
	 * @param source the component under the pointer
	 * @param id MOUSE_PRESSED, MOUSE_DRAGGED, MOUSE_RELEASED...
	 * @param when time stamp
	 * @param x x in source coordinates
	 * @param y y in source coordinates
	 */
	public PointerEvent(int pointerID, Component source, int id, long when, int x, int y) {
		super(source, id, when,
				(id == MOUSE_PRESSED || id == MOUSE_DRAGGED) ? InputEvent.BUTTON1_DOWN_MASK : 0,
				x, y,
				(id == MOUSE_PRESSED || id == MOUSE_RELEASED || id == MOUSE_CLICKED) ? 1 : 0,
				false,
				(id == MOUSE_PRESSED || id == MOUSE_RELEASED || id == MOUSE_CLICKED) ? BUTTON1 : NOBUTTON);
		this.pointerID = pointerID;
	}

	/**
	 * @return identifier of the pointer that sent this event
	 */
	public int getPointerID() {
		return pointerID;
	}
}
