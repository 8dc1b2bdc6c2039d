package fr.telrenex.cursors;

import fr.telrenex.utils.GraphicsEffects;
import fr.telrenex.utils.Loader;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Description JCursor draws the pointer that mimics the pointing device. It IS a JComponent. 
 * The default image shown might be changed. The class allows for the pointer to be moved, 
 * with little or no acceleration. 
 * 
 * This is implemented via a timer. If desired the timed moves might be suspended, and the pointer 
 * taken over only explicitly.
 * The method getLocation might be used to get this cursor's position. 
 * Another timer may be used to smoothly move the cursor to new location. 
 * 
 */
public class JCursor extends JComponent
{
	//Pointer images and active points
	public static final ImageIcon IMG_ARROW0 = Loader.loadImage("curs_arrow0.gif");
	public static final ImageIcon IMG_ARROW1 = Loader.loadImage("curs_arrow1.gif");
	public static final ImageIcon IMG_ARROW2 = Loader.loadImage("curs_arrow2.gif");
	public static final ImageIcon IMG_ARROW3 = Loader.loadImage("curs_arrow3.gif");
	public static final ImageIcon IMG_PENCIL0 = Loader.loadImage("curs_pencil0.gif");
	public static final ImageIcon IMG_PENCIL1 = Loader.loadImage("curs_pencil1.gif");
	public static final ImageIcon IMG_LINE0 = Loader.loadImage("curs_line0.gif");
	public static final ImageIcon IMG_LINE1 = Loader.loadImage("curs_line1.gif");
	public static final ImageIcon IMG_RECTANGLE0 = Loader.loadImage("curs_rectangle0.gif");
	public static final ImageIcon IMG_RECTANGLE1 = Loader.loadImage("curs_rectangle1.gif");
	public static final ImageIcon IMG_ERASER0 = Loader.loadImage("curs_eraser0.gif");
	public static final ImageIcon IMG_ERASER1 = Loader.loadImage("curs_eraser1.gif");
	public static final Point ACTIVE_ARROW0 = new Point(0, 0);
	public static final Point ACTIVE_ARROW1 = new Point(0, 0);
	public static final Point ACTIVE_ARROW2 = new Point(0, 0);
	public static final Point ACTIVE_ARROW3 = new Point(0, 0);
	/**
	 * The active point of these images is their bottom-left pixel, height-1 from the top.
	 */
	public static final Point ACTIVE_PENCIL0 = new Point(0, IMG_PENCIL0.getIconHeight()-1);
	public static final Point ACTIVE_PENCIL1 = new Point(0, IMG_PENCIL1.getIconHeight()-1);
	public static final Point ACTIVE_LINE0 = new Point(0, IMG_LINE0.getIconHeight()-1);
	public static final Point ACTIVE_LINE1 = new Point(0, IMG_LINE1.getIconHeight()-1);
	public static final Point ACTIVE_RECTANGLE0 = new Point(0, IMG_RECTANGLE0.getIconHeight()-1);
	public static final Point ACTIVE_RECTANGLE1 = new Point(0, IMG_RECTANGLE1.getIconHeight()-1);
	public static final Point ACTIVE_ERASER0 = new Point(0, IMG_ERASER0.getIconHeight()-1);
	public static final Point ACTIVE_ERASER1 = new Point(0, IMG_ERASER1.getIconHeight()-1);

	// JLayeredPane LAYERS
	public static final int LAYER0_COMPONENT = JLayeredPane.DEFAULT_LAYER;
	/**
	 * The +50 layers sit between the standard JLayeredPane layers. Cursors default to
	 * DRAG_LAYER+100, above everything Swing itself places.
	 */
	public static final int LAYER1           = JLayeredPane.DEFAULT_LAYER.intValue()+50;
	public static final int LAYER2_TOOLBAR      = JLayeredPane.PALETTE_LAYER;
	public static final int LAYER3           = JLayeredPane.PALETTE_LAYER.intValue()+50;
	public static final int LAYER4_DIALOG       = JLayeredPane.MODAL_LAYER;
	public static final int LAYER5           = JLayeredPane.MODAL_LAYER.intValue()+50;
	public static final int LAYER6_POPUP        = JLayeredPane.POPUP_LAYER;
	public static final int LAYER7           = JLayeredPane.POPUP_LAYER.intValue()+50;
	public static final int LAYER8_DRAG         = JLayeredPane.DRAG_LAYER;
	public static final int LAYER9           = JLayeredPane.DRAG_LAYER.intValue()+50;
	public static final int LAYER10_CURSOR      = JLayeredPane.DRAG_LAYER.intValue()+100;
	public static final int LAYER11          = JLayeredPane.DRAG_LAYER.intValue()+150;
	public static final int LAYER12          = JLayeredPane.DRAG_LAYER.intValue()+200;

	// thepointing device's image
	protected JFrame frame=null;
	ImageIcon cursor;
	Image interpolatedCursor;
	//the default image of the cursor
	public static ImageIcon defaultIcon=Loader.loadImage("curs_arrow0.gif");
	//the height of the cursor's image
	int cursorHeight;
	//the width of the cursor's image
	int cursorWidth;
	//the relative coordinate of where this pointer is active
	//if pointer is active at image location p, then it is like measuring p from the image's upper left corner
	//    this allows the pointer to move around all other components as iti's own "JComponent"
	int activex;
	int activey;

	// mouse location, with default 0,0
	float x=0,y=0;
	//the current direction of the moves in each axis
	int dx=0;
	int dy=0;

	// move control
		//starting rate of moves in each axis
		float minRate=2;
		//maximum rate of moves in each axis
		float maxRate=7;
		//the amount added to the rate of moves on every timer tick
		float acceleration=0.1f;
		float currentXRate;
		float currentYRate;

	// the timer that controls the mouse motion
	Timer timer;
	boolean moves=true;

	//target corner location of the smooth move
	protected int xsmooth,ysmooth;
	//the smooth move timer
	protected Timer smoothTimer;
	//the action that is called upon stopping the smooth move
	protected ActionListener stopListener=null;
	boolean interpolation= false;
	AffineTransform at=new AffineTransform();

	//hashtable that specifies up layers already allocated for cursors
	private static final Hashtable usedLayers = new Hashtable();
	float opacity=1.0f;

	private float oldt=-1.f;

	/**
	 * Constructor 
	 * @param icon An ImageIcon to use as the cursor. 
	 * @param p The point of the icon where the click action is activated.
	 */
	public JCursor(ImageIcon icon,Point p)
	{
		setImage(icon,p);
		//timer with 10 msecs delay
		timer=createMoveTimer(10);
		smoothTimer=createSmoothTimer(10);
	}

	/**
	 * Loads an image from the class path, falling back to a file name
	 * if the class path lookup fails
	 */
	public static ImageIcon loadImage(String s) {
		try {
			// Any exception from the class-path lookup falls back to treating s as a file name.
			return new ImageIcon(JCursor.class.getClassLoader().getResource(s));
		} 
		catch (Exception e) {
			//If it fails, try to resolve it as a file name
			return new ImageIcon(s);
			}
	}

	private Timer createMoveTimer(int i)
	{
		return new Timer(i,new ActionListener() {
		 	public void actionPerformed(ActionEvent evt)
			{
				//proceed as long as move is enabled
				if(!isMoveEnabled()){
					return;
				}
				//setting the speed for the mouse according to direction and acceleration
				if(dx==0)
				{
					// With no direction on an axis, the rate drops back to minRate. Each tick in a
					// held direction adds the acceleration. With the defaults of 2, 7 and 0.1 per
					// 10 ms tick, full speed is reached after about 50 ticks, roughly half a
					// second.
					currentXRate=minRate;
				}
				else if(currentXRate<maxRate)
				{
					currentXRate+=acceleration;
				}

				if(dy==0)
				{
					currentYRate=minRate;
				}
				else if(currentYRate<maxRate)
				{
					currentYRate+=acceleration;
				}

				//moving the mouse according to current speed in the current direction
				translate(dx*currentXRate,dy*currentYRate);

			}
		});
	};

	/**
	 * smooth the move decreasing a little the moves each timeDelay millisecs
	 */
	private Timer createSmoothTimer(final int timeDelay)
	{
		return new Timer(timeDelay,new ActionListener() {
		 	public void actionPerformed(ActionEvent evt)
			{


				// Each tick covers a fifth of the remaining distance, so the move slows as it
				// nears the target: at 100 px away the steps are 20, 16, 12.8 and so on. Ticking
				// stops once both steps are 0.5 px or less, which is within 2.5 px of the target,
				// and the final jump snaps exactly onto it.
				float stepx=0.2f*(xsmooth-x);
				float stepy=0.2f*(ysmooth-y);
				if (Math.abs(stepx)>0.5|| Math.abs(stepy)>0.5)
					translate(stepx,stepy);
				else
				{
					// The timer is stopped before the stop listener runs, so a listener that calls
					// moveSmoothlyTo again starts a new move that is not cancelled here.
					// Direction-driven moves are re-enabled only after the listener has returned,
					// and only if it started no new smooth move.
					smoothTimer.stop();
					setCornerLocation(xsmooth,ysmooth);
					if (stopListener!=null)
						stopListener.actionPerformed(evt);
					if (!smoothTimer.isRunning())
						enableMove(true);
				}

			}
		});
	}

	/**
	 * repaints the area covered by the cursor's image
	 */
	protected void doRepaints() 
	{
		if(frame == null) {
			return; }
		// The area starts 1 px before the corner and spans width+3 and height+3. This covers the
		// border of the interpolated image and the rounding in paint.
		repaint((int) x - 1, (int) y - 1, cursorWidth + 3, cursorHeight + 3);
	}

	private void enableMove(boolean moves)
	{
		this.moves=moves;
	}

	/**
	 * gives the focus to the component under the active point
	 */
	public void focusUnder()  {
		Component component = getComponentUnder();
		if((component != null) && (component.isFocusTraversable())) {
			component.requestFocus(); }
	}

	/**
	 * @return the deepest component under the active point, below the drag layer
	 */
	public Component getComponentUnder() {
		Point p = getLocation();
		Component component = getComponentUnderLayer(frame.getLayeredPane(), LAYER8_DRAG, p.x, p.y);
		return component;
	}

	/**
	 * returns the deepest visible component under @param x,@param y
	 * @param topLayer only components on layers below topLayer are considered.
	 */
	public static Component getComponentUnderLayer(JLayeredPane layeredPane, int topLayer, int x, int y) 
	{
		if(!layeredPane.contains(x, y))
		{
			return null;
		}
		Component component = null;
		Component[] components = layeredPane.getComponents();
		// JLayeredPane keeps higher layers at lower indices, so the first visible hit is the
		// topmost component below topLayer. x and y are in the layered pane's coordinates.
		for(int i=0; i<components.length; i++)
		{
			component = components[i];
			if(component != null)
			{
				if(layeredPane.getLayer(component) < topLayer)
				{ //Under this cursor?
					Point location = component.getLocation();
					if(component instanceof Container)
					{
						component = SwingUtilities.getDeepestComponentAt(component, x - location.x, y - location.y);
					}
					else {
						component = component.getComponentAt(x - location.x, y - location.y); }
					if((component != null) && component.isVisible()) {
						return component; }
				}
			}
		}
		return null;
	}

	public JFrame getFrame() {
		return frame; }

	/**
	 * returns teh uncorrected point: this is where the "image" of the cursor is drawn
	 */
	public Point getRawLocation() {
		return new Point((int) x, (int) y); }

	/**
	 * @return The active point of this cursor, relative to this component.
	 */
	public Point getLocation() {
		// This returns the active point, not the component's bounds origin as in Component.
		// Callers get the point where clicks land.
		return new Point((int) x + activex, (int) y + activey); }

	/**
	 * Adds the Cursor to the given frame putting it on the default cursor layer.
	 */
	public void install(JFrame frame) {
		install(frame, LAYER10_CURSOR); }

	/**
	 * Adds the Cursor to the given frame at the desired layer. if this layer was 
	 * already used, it adds to the nearest available successor layer.
	 */
	public void install(JFrame frame, int layer)
	{
		this.frame = frame;
		// uninstall hid it
		setVisible(true);
		JLayeredPane layeredPane = frame.getLayeredPane();

		//Replace any other LayoutManager with a LayerLayout.
		if(!(layeredPane.getLayout() instanceof LayerLayout)) {
			layeredPane.setLayout(new LayerLayout()); }
		//get the next layer that is free
		while(isLayerUsed(frame, layer)) {
			layer++; }
		addUsedLayer(frame, layer);
		layeredPane.add(this, new Integer(layer));
		layeredPane.validate();
		if(frame.isShowing()) {
			setToCenter(); }
	}

	/**
	 * Whether given layer of frame above already used by a cursor.
	 */
	protected static boolean isLayerUsed(JFrame frame, int layer)
	{
		Integer l = new Integer(layer);
		// Vector.contains compares with equals, so a new Integer with the same value matches.
		if(usedLayers.containsKey(frame) && ((Vector) usedLayers.get(frame)).contains(l)) {
			return true; }
		return false;
	}

	/**                                                        
	 * Add given layer above of frame to those already used by cursors.
	 */
	protected static void addUsedLayer(JFrame frame, int layer)
	{
		Vector v;
		if(usedLayers.containsKey(frame)) {
			v = (Vector) usedLayers.get(frame); }
			else
		{
			v = new Vector();
			usedLayers.put(frame, v);
		}
		v.add(new Integer(layer));
	}

	private boolean isMoveEnabled() {
		return moves;
	}

	/**
	 * @return true if currently moving
	 */
	public boolean isMoving() {
		return timer.isRunning();
	}

	/**
	 * @param x,y coordinates of the pointer's goal
	 * moveSmoothlyTo(Point)
	 */
	public void moveSmoothlyTo(int x,int y) {
		moveSmoothlyTo(x,y,null); }

	/**
	 * @param x,y coordinates of the pointer's goal
	 * moves smoothly to a location
	 */
	public void moveSmoothlyTo(int x,int y,ActionListener stopAction)
	{
		// The target is given for the active point and converted to the image corner, which is
		// what x and y hold. Direction-driven moves stay disabled until the target is reached. The
		// move timer keeps ticking but does nothing.
		xsmooth=x-activex;
		ysmooth=y-activey;
		if(smoothTimer.isRunning())
			smoothTimer.stop();
		enableMove(false);
		// A new call replaces any pending stop listener, so the listener of an interrupted move is
		// never called.
		this.stopListener=stopAction;
		smoothTimer.start();
	}

	/**
	 * width of the cursor's image, or of this component when there is no image
	 */
	public int getCursorWidth() {
		if(cursor != null) {
			return cursorWidth; }
		return getWidth();
	}

	/**
	 * height of the cursor's image, or of this component when there is no image
	 */
	public int getCursorHeight() {
		if(cursor != null) {
			return cursorHeight; }
		return getHeight();
	}

	/**
	 * paints the cursor's image, interpolated if required
	 */
	public void paint(Graphics g)
	{
		if(!isVisible())
		{return;}

		GraphicsEffects.setOpacity(g,opacity);
		if((cursor != null) &&!interpolation) {
			// The image is placed with Math.round, while the location getters truncate with (int).
			cursor.paintIcon(this, g, Math.round(x),Math.round(y)); }
		else
		{
			if( interpolatedCursor != null && interpolation )
			{
				Graphics2D g2= (Graphics2D) g;
				g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				// The raster's 1 px border is drawn at x-1, y-1, so the image pixels line up with
				// x, y. Bilinear interpolation lets fractional x and y give sub-pixel placement.
				at.setToTranslation(x-1., y-1.);
				at.scale(1.001, 1.001);
				g2.drawImage( interpolatedCursor, at, null);
			}
		}
	}

	/**
	 * Method setInterpolation
	 *
	 */
	public void setInterpolation(boolean on)
	{
		interpolation= on;
		// builds the interpolated raster of the current image
		setImage(cursor, new Point(activex, activey));
	}

	/**
	 * sets the acceleration while moving
	 */
	public void setAcceleration(float acceleration) {
		this.acceleration=acceleration; }

	/**
	 * sets the location of the image's top left corner
	 */
	protected void setCornerLocation(float x, float y)
	{
		// An unchanged position is skipped so no repaint is issued. Otherwise the old area is
		// repainted before the move and the new area after it.
		if((this.x == x) && (this.y == y)) {
			return; }
		doRepaints();
		this.x = x;
		this.y = y;
		doRepaints();
	}

	/**
	 * sets the direction of the moves in each axis while moving
	 */
	public void setDirection(int dx,int dy)
	{
		this.dx=dx;
		this.dy=dy;
	}

	public ImageIcon getImage() {
		return cursor; }

	/**
	 * sets the icon to be the cursor's image, and the point activePoint to be the click-activating point
	 * @param newCursor may be null, in which case no cursor is rendered.
	 */
	public void setImage(ImageIcon newCursor, Point activePoint)
	{
		if(activePoint == null) {
			activePoint = new Point(0, 0); }
		if(frame != null) {
			doRepaints(); }
		cursor = newCursor;
		//preserves the coordinates while active area changes
		setCornerLocation(x + activex - activePoint.x, y + activey - activePoint.y);
		activex = activePoint.x;
		activey = activePoint.y;
		//sets the height and width of the current cursor
		if(cursor != null)
		{
			cursorWidth = cursor.getIconWidth();
			cursorHeight = cursor.getIconHeight();
		}
		else
		{
			cursorWidth = 0;
			cursorHeight = 0;
		}

		// interpolatedCursor is built only here (setInterpolation calls this again). The raster has
		// a transparent 1 px border on every side, which paint offsets by drawing at x-1, y-1.
		if (interpolation)
		{//create the needed rasters
			if(cursor!=null)
			{
				interpolatedCursor= new BufferedImage(cursorWidth+2, cursorHeight+2, BufferedImage.TYPE_INT_ARGB);
				//dump the image into the raster
				Graphics g= interpolatedCursor.getGraphics();
				g.drawImage(cursor.getImage(), 1,1, null);
				g.dispose();
			}
		}
		if(frame != null) {
			doRepaints(); }
	}

	/**
	 * moves the hot spot to the given LOCAL point
	 */
	public void setLocalLocation(float px, float py) {
		setCornerLocation(px - activex, py - activey); }

	/**
	 * Method setMaxRate
	 *
	 */
	public void setMaxRate(float maxRate) {
		this.maxRate=maxRate; }

	/**
	 * Method setMinRate
	 *
	 */
	public void setMinRate(float minRate)
	{
		this.minRate=minRate;
		// The current rates are reset so the next tick starts from the new minimum.
		currentXRate=minRate;
		currentYRate=minRate;
	}

	/**
	 * gets the image's top left corner in the screen coordinates
	 */
	public Point getScreenLocation()
	{
		// The returned point is the image corner, not the active point.
		Point p=getLocationOnScreen();
		p.x+=(int)x;
		p.y+=(int)y;
		return p;
	}

	/**
	 * makes the active point to be at p (in SCREEN COORDINATES)
	 */
	public void setScreenLocation(float px, float py)
	{
		try
		{
			// getLocationOnScreen throws when the component is not showing. In that case the
			// location is left unchanged.
			Point pp=getLocationOnScreen();
			setCornerLocation(px-activex-pp.x,py-activey-pp.y);
		}
		catch(Exception e)
		{
			//not on screen: the location is left unchanged
		}
	}

	/**
	 * Method setToCenter
	 *
	 */
	public void setToCenter() {
		setLocalLocation((float) (0.5 * getWidth()),(float) (0.5 * getHeight())); }

	/**
	 * starts moving
	 */
	public void startMoving()
	{
		currentXRate=minRate;
		currentYRate=minRate;
		timer.start();
	}

	/**
	 * stops moving
	 */
	public void stopMoving()
	{
		// The direction is cleared so a later startMoving does not resume the old motion.
		dx=0;
		dy=0;
		timer.stop();
	}

	/**
	 * Moves the cursor by the given offsets
	 */
	private void translate(final float dx, final float dy)
	{
		if(dx==0 && dy==0)
		{return;}
		setCornerLocation(x+dx, y+dy);
	}

	/**
	 * removes the cursor from its frame
	 */
	public void uninstall()
	{
		if(frame == null) {
			return; }
		setVisible(false);
		timer.stop();
		smoothTimer.stop();
		JLayeredPane layeredPane = frame.getLayeredPane();
		// frees its layer, and the frame once no cursor is left on it
		Vector v = (Vector) usedLayers.get(frame);
		v.remove(new Integer(layeredPane.getLayer(this)));
		if(v.isEmpty()) {
			usedLayers.remove(frame); }
		layeredPane.remove(this);
		layeredPane.validate();
		frame = null;
	}

	/**
	 * sets the opacity, clamped to [0,1]
	 */
	public void setOpacity(double alpha)
	{
		// Out-of-range values are clamped: 1.5 becomes 1 and -0.2 becomes 0.
		if(alpha<0)
		{
			alpha =0;
		}
		if(alpha>1)
		{
			alpha=1;
		}
		opacity=(float) alpha;
		if(frame != null) {
			doRepaints(); }
	}

	/** 
	 * This layout makes all cursor children occupy the same rectangular area as the parent: the top-left corners are all identical,
	 * and each cursor has the same bounds as the parent. Other children are left as they are. 
	 */
	class LayerLayout implements LayoutManager
	{
		/** 
		 * This is an appropriate default constructor. 
		 */
		LayerLayout() {}

		/** 
		 * This layout has no notion of grouping child components into name-value 
		 * pairs, so this method does nothing.
		 */
		public void addLayoutComponent(String name, Component component) {}

		/** 
		 * This layout has no notion of grouping child components into name-value 
		 * pairs, so this method does nothing.
		 */
		public void removeLayoutComponent(Component component) {}

		/**
		 * All cursor children have identical bounds, based on the parent bounds and
		 * the cursor's insets.
		 */
		public void layoutContainer(Container parent)
		{
			Rectangle parentBounds = parent.getBounds();
			Insets parentInsets = getInsets();
			int targetWidth = parentBounds.width - parentInsets.right - parentInsets.left;
			int targetHeight = parentBounds.height - parentInsets.top - parentInsets.bottom;

			//set the bounds for each component in the target container
			Component[] components = parent.getComponents();
			for(int index = 0; index < components.length; index++)
			{
				Component component = components[index];
				if(component != null)
				{
					// Only JCursors are resized: other components handle their layout themselves.
					if(component instanceof JCursor) {
						// Each cursor is stretched over the whole pane, so its own coordinates
						// match the pane's, shifted by the insets. Its x and y can then address
						// any point of the frame.
						component.setBounds(parentInsets.left, parentInsets.top, targetWidth, targetHeight); }
				}
			}
		}

		/** 
		 * As the only real purpose of this layout is to stack components on top of 
		 * one another, it is quite reasonable that this container return as its 
		 * minimumLayoutSize the size of the container itself. 
		 */
		public Dimension minimumLayoutSize(Container parent) {
			// Returning the current size means this layout never asks the pane to grow or shrink.
			return parent.getSize(); }

		/** 
		 * @see #minimumLayoutSize(Container)
		 */
		public Dimension preferredLayoutSize(Container parent) {
			return parent.getSize(); }
	}

	static class CursorStack extends Stack
	{
		private final JCursor owner;
		CursorStack(JCursor owner) {
			this.owner = owner; }

		public Object push(Object item)
		{
			// The owner's current AWT cursor is always saved, even when item is not a Cursor. In
			// that case nothing changes and null is returned, but pop still restores the saved
			// entry.
			super.push(owner.getCursor());
			if(item instanceof Cursor)
			{
				final Cursor cursor = ((Cursor) item);
				owner.setCursor(cursor);
				return cursor;
			}
			else return null;
		}

		public Object pop()
		{
			final Cursor current = owner.getCursor();
			// The saved cursor is restored. The one that was active until now is returned.
			Cursor cursor = (Cursor) super.pop();
			owner.setCursor(cursor);
			return current;
		}
	}

	private CursorStack cursorStack;

}
