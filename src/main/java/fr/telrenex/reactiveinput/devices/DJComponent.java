package fr.telrenex.reactiveinput.devices;

import fr.telrenex.reactiveinput.AbstractDevice;
import fr.telrenex.reactiveinput.In;
import fr.telrenex.reactiveinput.OpenContext;
import fr.telrenex.reactiveinput.Processor;
import fr.telrenex.reactiveinput.system.MyEventQueue;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Turns boolean and position inputs into AWT mouse events aimed at the Swing component received on
 * "id".
 */
public class DJComponent extends AbstractDevice {

	static final boolean DEBUG = false;

	final public In id       = addIn ("id",       5, true);
	final public In press    = addIn ("manip.press",     In.TBOOLEAN);
	final public In press2   = addIn ("manip.press2",    In.TBOOLEAN);
	final public In press3   = addIn ("manip.press3",    In.TBOOLEAN);
	final public In shift    = addIn ("manip.mod.shift", In.TBOOLEAN);
	final public In ctrl     = addIn ("manip.mod.ctrl",  In.TBOOLEAN);
	final public In alt      = addIn ("manip.mod.alt",   In.TBOOLEAN);
	final public In clicks   = addIn ("manip.mod.clicks", In.TINTEGER);
	final public In focus    = addIn ("state.focus",     In.TBOOLEAN);
	final public In enable   = addIn ("state.enable",    In.TBOOLEAN);
	final public In show     = addIn ("state.show",      In.TBOOLEAN);
	/**
	 * Screen coordinates. sendMouseEvent converts them to the target component's coordinates.
	 */
	final public In x        = addIn ("p.x",             In.TINTEGER);
	final public In y        = addIn ("p.y",             In.TINTEGER);

	private boolean generateMoves = true; // send moves when not pressed
	private boolean generateEnterExit = true; // send mouseEnter on comp change
	private boolean queueEvents = true; // post through the event queue or dispatch directly

	/**
	 * With 0, any move while pressed counts as a drag, since a distance is always >= 0.
	 */
	private int dragThreshold = 0;
	
	// Precomputed variables
	final private Point pos = new Point(-1, -1);  // move by update		
	final private Point presspos = new Point(); // press by update()
	final private Point cpos = new Point(); // local position by sendMouseEvent()

	private boolean pressed, old_pressed, moved, pressChanged, dragged; // by update()
	private JComponent jcomp, tmp_jcomp, old_jcomp; // by update() and updateComponent()
	private int dragDist;
	
	private boolean compChanged=false; // by update() and updateComponent()
	
	private int mods, old_mods, buttonMask, clickCount; // by update() 

	public DJComponent() {
		super("JComponent");
		setInfo(
			"A generic JComponent controller",
			  "JComponent allows you to control every component of an existing Swing application, by generating AWT-compatible mouse and keyboard events. "
				+ "This device automatically routes events to the component under the given screen position. "
				+ "For unstable devices like pen, you may add a drag threshold inside the properties window. "
				+ "You may also enable 'mouse move' events by setting 'generateMoves' parameters to true (it may slow down your machine). "
			 + "Note: because Swing components are not designed for parallel control, unexpected behavior may result in some cases.\n"
			 + "If no position is provided, positional events are sent to the middle of the component."			
		);
	}

	public boolean hasExternalOutput() {
		return true;
	}

	protected void generateMouseDragged(){
		sendMouseEvent(jcomp, MouseEvent.MOUSE_DRAGGED, mods, 0);
	}

	protected void generateMouseMoved(){
		sendMouseEvent(jcomp, MouseEvent.MOUSE_MOVED, mods, 0);
	}
	
	protected void generateMousePressed(){
		sendMouseEvent(jcomp, MouseEvent.MOUSE_PRESSED, mods, 1);
	}
	
	/**
	 * Uses old_mods because mods, rebuilt on the release tick, no longer carries the released
	 * button's mask.
	 */
	protected void generateMouseReleased(){
		sendMouseEvent(jcomp, MouseEvent.MOUSE_RELEASED, old_mods, 1);
	}
	
	/**
	 * The first press and release were already sent by update. For clicks = 3 the sequence is
	 * CLICKED(1), PRESSED(2), RELEASED(2), CLICKED(2), PRESSED(3), RELEASED(3), CLICKED(3). A
	 * count of 1 or less sends only one CLICKED carrying that count.
	 */
	protected void generateMouseClicked(){
		int i;
		if(clicks.hasValue()) clickCount = clicks.getIntValue();
		else clickCount = 1;

		// use the old modifiers (up to the release)
		for(i=1;i<clickCount;i++){ 
			// send the complete "sequence" for each n-1 [click, press, release]
			sendMouseEvent(jcomp, MouseEvent.MOUSE_CLICKED, old_mods, i);
			sendMouseEvent(jcomp, MouseEvent.MOUSE_PRESSED, old_mods, i+1); // transmission progressive
			sendMouseEvent(jcomp, MouseEvent.MOUSE_RELEASED, old_mods, i+1);
		}
		// the last time only the clicked event
		sendMouseEvent(jcomp, MouseEvent.MOUSE_CLICKED, old_mods, clickCount);		
	}

	protected void generateMouseEntered(){
		sendMouseEvent(jcomp, MouseEvent.MOUSE_ENTERED, mods, 0);
	}

	protected void generateMouseExited(){
		// use the old modifiers (usually important)
		sendMouseEvent(old_jcomp, MouseEvent.MOUSE_EXITED, old_mods, 0);
	}
	
	public int getDragThreshold() {
		return dragThreshold;
	}

	/**
	 * pressed, pos, mods and dragThreshold are not reset here, so they carry over into the next
	 * opening.
	 */
	public Processor open(OpenContext context) {
		// Reset the state before the first update.
		tmp_jcomp = null;
		jcomp = null;
		old_pressed = false;
		moved = false;
		pressChanged = false;
		compChanged = false;
		return this;
	}
	

	@SuppressWarnings("deprecation")
	private void sendMouseEvent(JComponent comp, int which, final int modifiers, int clickS){
		// Any exception drops the event without reporting it.
		try{
			if(comp == null) return;
			if (pos.x == -1 || pos.y == -1) {
				cpos.x = comp.getWidth()/2;
				cpos.y = comp.getHeight()/2;
			} else {
				// handles translation from screen to component
				cpos.x = pos.x;
				cpos.y = pos.y;
				// Converts cpos in place from screen to component coordinates.
				SwingUtilities.convertPointFromScreen(cpos, comp);
			}
			if(queueEvents){
				// sending through the event queue => system events have priority
				final MouseEvent evt = new MouseEvent(comp, which, System.currentTimeMillis(), modifiers, cpos.x, cpos.y, clickS, false);
				MyEventQueue.postEventAndForceProcess(evt);
			} else{
				// sending straight through the component => application firstly deals with it.
				comp.dispatchEvent(new MouseEvent(comp, which, System.currentTimeMillis(), modifiers, cpos.x, cpos.y, clickS, false));
			}
		}catch(Exception ignore){}
	}

	public void setDragThreshold(int threshold) {
		this.dragThreshold = threshold;
	}



	public boolean getGenerateMoves() {
		return generateMoves;
	}

	public void setGenerateMoves(boolean mMS) {
		generateMoves = mMS;
	}

	public boolean getGenerateEnterExit(){
		return generateEnterExit;
	}
	
	public void setGenerateEnterExit(boolean gEE){
		generateEnterExit = gEE;
	}

	/**
	 * Steps run in a fixed order: component, position, press state, modifiers, then events. Each
	 * step reads flags set by the earlier ones.
	 */
	public void update() {
		moved = false;
		pressChanged = false;
		compChanged = false;

		// Component Mutation
		if (id.hasSignal()) {
			if (id.getObjectValue() instanceof JComponent) {
				tmp_jcomp = (JComponent) (id.getObjectValue());
			} else {
				tmp_jcomp = null;
			}
		}
		
		// A signal on either coordinate reads both of them.
		if(x.hasSignal() || y.hasSignal()){
			pos.x = x.getIntValue();
			pos.y = y.getIntValue();			
			moved = true;
		}
			
		// If moves or enterExit required and a move occurred while not pressed
		if(generateMoves || generateEnterExit){
			// A new id is adopted on a move only while not pressed. Drag and release therefore
			// reach the component that got the press.
			if(moved && ! pressed){
				compChanged = updateComponent(); // if no press and move signals, check component update ...
			}
		}

		if(press.hasSignal() || press2.hasSignal() || press3.hasSignal()) {
			old_pressed = pressed;
			pressed = (press.hasValue() && press.getBooleanValue())
				|| (press2.hasValue() && press2.getBooleanValue())
				|| (press3.hasValue() && press3.getBooleanValue());
			pressChanged = (pressed != old_pressed);
		}
		
		// A new press also adopts a pending id, so the press goes to the latest component.
		if ((pressChanged) && (pressed)) {
			updateComponent(); // if press, check update of the component at least...
		}

		// Terminate if we have not get any component
		// and then work on the "local" copy
		if (jcomp == null) {
			return;
		}

		// old_mods keeps the previous state for the release and exit events.
		if (press.hasSignal() || press2.hasSignal() || press3.hasSignal() || shift.hasSignal() || ctrl.hasSignal() || alt.hasSignal()) {
			old_mods = mods;
			mods = 0;
			if (press.hasValue() && press.getBooleanValue())
				mods += InputEvent.BUTTON1_MASK;
			if (press2.hasValue() && press2.getBooleanValue())
				mods += InputEvent.BUTTON2_MASK;
			if (press3.hasValue() && press3.getBooleanValue())	
				mods += InputEvent.BUTTON3_MASK;
			if (shift.hasValue() && shift.getBooleanValue())
				mods += InputEvent.SHIFT_MASK;
			if (ctrl.hasValue() && ctrl.getBooleanValue())
				mods += InputEvent.CTRL_MASK;	
			if (alt.hasValue() && alt.getBooleanValue() )
				mods += InputEvent.ALT_MASK;
		}

		// MouseEvent generation

		if(generateEnterExit && compChanged){
			// The exit goes to the previous component with its old modifiers, before the enter on
			// the new one.
			generateMouseExited();
			generateMouseEntered();
		}
		if(pressChanged && pressed){
			generateMousePressed();
			// Drag Register
			presspos.x = pos.x;
			presspos.y = pos.y;
			dragged = false;
		}
		if(moved && pressed){
			if(!dragged){
				// Once set, dragged stays true until the next press. With threshold 5 and a press
				// at (100,100), a move to (103,104) is not a drag, but (105,100) is.
				dragged = (Math.abs(presspos.x - pos.x) >= dragThreshold) || (Math.abs(presspos.y- pos.y) >= dragThreshold);
			}
			if(dragged){
				generateMouseDragged();
			}
		}
		if(moved && !pressed){
			if(generateMoves){
				generateMouseMoved();
			}
		}
		if(pressChanged && !pressed){
			generateMouseReleased();
			// A release after a drag sends no click.
			if(! dragged){
				generateMouseClicked();
			}
		}
		// updateComponent may adopt a pending null id (a non-component on id), hence the checks.
		if(focus.hasSignal() && focus.getBooleanValue()){
			updateComponent();
			if(jcomp != null) jcomp.grabFocus();
		}
		if(enable.hasSignal()){
			updateComponent();
			if(jcomp != null) jcomp.setEnabled(enable.getBooleanValue());
		}
		if(show.hasSignal()){
			updateComponent();
			if(jcomp != null) jcomp.setVisible(show.getBooleanValue());
		}
}

	/**
	 * Updates component and returns true if changes.
	 * @return
	 */
	protected boolean updateComponent() {
		// nothing to update
		if(jcomp == tmp_jcomp) return false;
		old_jcomp = jcomp;
		// tmp_* is only a transient value. Caches are here to avoid the component de-referencement ...
		jcomp = tmp_jcomp;
		return true;
	}
	

	static private String getEventString(int which){
		switch(which){

			case MouseEvent.MOUSE_CLICKED:
				return "CLICKED";

			case MouseEvent.MOUSE_PRESSED:
				return "PRESSED";

			case MouseEvent.MOUSE_RELEASED:
				return "RELEASED";

			case MouseEvent.MOUSE_MOVED:
				return "MOVED";

			case MouseEvent.MOUSE_ENTERED:
				return "ENTERED";

			case MouseEvent.MOUSE_EXITED:
				return "EXITED";
				
			case MouseEvent.MOUSE_DRAGGED:
				return  "DRAGGED";
				
			default:
				return "UNKNOWN";
			}
	}

	public boolean getQueueEvents() {
		return queueEvents;
	}

	public void setQueueEvents(boolean b) {
		queueEvents = b;
	}
}
