package fr.telrenex.cursors;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

/**
 * A JAWTCursor simulates a PointerEvent stream on a Swing component.
 * This cursor generates PointerEvent when pressed.
 */
public class JAWTCursor extends JCursor {
	
	/**
	 * Serial version
	 */
	static final long serialVersionUID = 1L;
	
	/**
	 * identifier of this pointer
	 */
	int id=0;
	
	/**
	 * true means pressed, false means released
	 */
	boolean pressed=false;
	
	PointerEvent pointerevent = null;
	
	/**
	 * Current component under pointer
	 */
	Component currentComponent;

	/**
	 * for PointerEvent generation
	 */
	long when=0;	

	/**
	 * Constructor
	 * @param image an image
	 * @param offset position of the topleft corner of the cursor
	 */
	public JAWTCursor(ImageIcon image, Point offset){
		super(image,offset);
	}

	
	
	/**
	 * Set the Focus on the JComponent under this Cursor
	 */
	@Override
	public void focusUnder(){

		Component focusopt = getComponentUnder();
		if (focusopt!=null){
			if (focusopt.isFocusable()){
				focusopt.requestFocus();
			}
		}

	}


	/**
	 * Look for the component under this Cursor.
	 * @return the most specific component in the layered pane's layers at cursor location
	 * @see fr.telrenex.cursors.JCursor#getComponentUnder()
	 */
	@Override
	public Component getComponentUnder() {
		Point p = this.getLocation();

		// Only layers strictly below LAYER8_DRAG are searched.
		return getComponentUnderLayer(frame.getLayeredPane(),
				LAYER8_DRAG,
				p.x,p.y);
	}


	/**
	 * Searches Component under the given point in the given layered pane, below the given layer 
	 * @param pane
	 * @param layer
	 * @param x
	 * @param y
	 * @return the component under the given point, or null if none.
	 */
	public static Component getComponentUnderLayer(JLayeredPane pane,int layer,int x,int y){
		// A point outside the pane returns null without scanning children.
		if (!pane.contains(x,y))
			return null;

		Component[] components = pane.getComponents();

		// JLayeredPane orders its children front to back, so the first hit is the topmost one.
		for (int i=0; i<components.length; i++) {
			Component c = components[i];
			if (c!=null) {
				if (pane.getLayer(c)<layer){
					Point cp = c.getLocation(); 
					// Subtracting the child's location gives child coordinates: point (50,40) over
					// a child at (10,10) is probed at (40,30). Containers resolve to their deepest
					// descendant.
					c = c instanceof Container ? SwingUtilities.getDeepestComponentAt(c,x-cp.x,y-cp.y) : c.getComponentAt(x-cp.x,y-cp.y);
					// An invisible hit is skipped and the scan continues with the components
					// behind it.
					if (c!= null && c.isVisible()){
						return c;
					}
				}
			}
		}
		return null;
	}

	/**
	 * @return Pointer ID.
	 */
	public int getPointerID() {

		return this.id;
	}

	/**
	 * @return true if pressed.
	 */
	public boolean isPressed() {

		return this.pressed;
	}

	/**
	 * Build and send a PointerEvent with the given type
	 * @param type
	 */
	private void sendPointerEvent(int type){
		Point p = this.getLocation();
		// Event coordinates are expressed relative to currentComponent, which callers ensure is
		// non-null.
		Point cp = SwingUtilities.convertPoint(this,p.x,p.y,currentComponent);
		PointerEvent pevent = new PointerEvent(getPointerID(),currentComponent,type,when,cp.x,cp.y);

		currentComponent.dispatchEvent(pevent);
	}


	/**
	 * Set the location of this cursor (coordinates of the topleft corner).
	 * Sends a drag event while pressed.
	 *
	 * @param px x coordinate of the corner of the cursor
	 * @param py y coordinate of the corner of the cursor
	 * @see fr.telrenex.cursors.JCursor#setCornerLocation(float, float)
	 */
	@Override
	protected void setCornerLocation(float px, float py) {
		// The cursor moves first so the drag event carries the new position.
		super.setCornerLocation(px, py);
		if (pressed){
			if (currentComponent!=null){
				sendPointerEvent(MouseEvent.MOUSE_DRAGGED);
			}
		}
	}

	/**
	 * @param id
	 */
	public void setPointerID(int id) {
		this.id=id;

	}

	/**
	 * <code>true</code> means pressed, <code>false</code> means released
	 * @param pressed
	 */
	public void setPressed(boolean pressed) {

		if (pressed){
			// The target is fixed at press time and keeps receiving drag and release events even
			// if the cursor leaves it.
			currentComponent = this.getComponentUnder();
			// A press over no component sends nothing and leaves the cursor released.
			if (currentComponent==null)
				return;
			this.pressed = true;
			sendPointerEvent(MouseEvent.MOUSE_PRESSED);
		} else {
			// A release with no recorded target is ignored.
			if (currentComponent==null)
				return;
			this.pressed = false;			
			sendPointerEvent(MouseEvent.MOUSE_RELEASED);
			// Cleared so later moves send no drag events.
			currentComponent = null;
		}

	}


}
