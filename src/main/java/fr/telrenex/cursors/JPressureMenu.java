package fr.telrenex.cursors;

import edu.berkeley.guir.lib.satin.stroke.TimedPolygon2D;
import edu.berkeley.guir.lib.satin.stroke.TimedStroke;

import fr.telrenex.utils.color.ColorUtils;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;

import javax.swing.JFrame;

public class JPressureMenu extends JCursor {
	static final long serialVersionUID = 1L;
	
	private TimedStroke stroke = null;
	private LinkedList<Double> pressures = new LinkedList<Double>();
	
	private LinkedList<Integer> pXs = new LinkedList<Integer>();
	private LinkedList<Integer> pYs = new LinkedList<Integer>();
	private Color strokeColor = Color.red;
	
	AlphaComposite transparency = AlphaComposite.getInstance(
			AlphaComposite.SRC_OVER, 0.8f);
	private float oldt = 0.8f;
	
	private boolean showGesture = true;
	
	private Color background = Color.lightGray;
	private Color foreground = Color.BLACK;
	
	private int radius = 50; // free radius
	/**
	 * This is integer division, so the default dead zone is 6 pixels.
	 */
	private int innerRadius = radius / 8; // fixed/inner radius
	// i.e. the deadzone -> circle of center at center with radius "innerRadius"
	private Point center = new Point(0, 0);
	// The top left corner of the containing rectangle
	private Point corner = new Point(0, 0);
	private Point innerCorner = new Point(0, 0);
	private final int MAX_ITEMS = 8;
	
	private final int LEVELS = 3;
	
	private String[][] items = new String[LEVELS][MAX_ITEMS];
	
	private Area shape = null;
	private Area shadow = null;
	private Area[] zones = new Area[MAX_ITEMS];
	// areas covered per level, for each zone / item (pie piece)
	// 0: outer band (outside the second threshold)
	// 1: middle band (between the two thresholds)
	// 2: inner band (inside the first threshold)
	private Area[][] lzones = new Area[LEVELS][MAX_ITEMS];
	private int nitems = 0;
	// fonts for bold/regular text (+ size)
	private static final int REG = 0;
	private static final int BOLD = 1;
	Font font = new Font("Helvetica", Font.BOLD, 12);
	private static Font[][] fonts = new Font[2][20];
	
	// currently selected zone
	private Shape currentZone = null;
	private String currentCom = "";
	
	private Rectangle bounds;
	
	// "is the menu visible"
	private boolean menuVisible = false;
	private Ellipse2D outerEllipse;
	private Ellipse2D innerEllipse;
	private boolean displayLines = true;
	private Stroke gStroke = new BasicStroke(3);
	
	// number of pressure levels
	int levels = 3;
	int currentLevel = 0;
	
	// level colors (default)
	public final Color actColor = new Color(200, 230, 255);
	private Color highlight = new Color(0, 200, 255);
	
	// level colors (user defined)
	private Color[] lColors = { actColor, actColor, actColor };
	
	// thresholds radii + index
	// 0 = first threshold
	// 1 = second one
	private double[] rads = new double[2];
	
	Color currentColor;
	boolean fade = false;
	private boolean levelcolors = true;
	
	private boolean levelcircles = true;
	Stroke[] gStrokes = new Stroke[11];
	
	double plevel;
	
	int prevx;
	int prevy;
	
	String result = "";
	Font resFont = new Font("Helvetica", Font.BOLD, 40);
	
	public static final String NO_ITEM = "-";
	public final Color noitColor = Color.white;
	
	private final double dec = 1.0;
	
	// set up fonts
	static {
		for ( int i = 0; i < 20; i++ ) {
			fonts[REG][i] = new Font("Helvetica", Font.PLAIN, i + 7); // not bold
			fonts[BOLD][i] = new Font("Helvetica", Font.BOLD, i + 7); // bold
		}
	}
	
	public JPressureMenu () {
		super(null, null);
		// With the defaults, the thresholds rest at 11 and 16 pixels from the center.
		rads[0] = 0.1 * radius + innerRadius;
		rads[1] = 0.2 * radius + innerRadius;
		
		for ( int i = 0; i < 11; i++ ) {
			gStrokes[i] = new BasicStroke(2 + i);
		}
	}
	
	/**
	 * Sets the visibility of the cursor. Also resets the pie's state.
	 * 
	 * @param visible
	 *            true if the cursor should be visible
	 */
	public void setVisible(boolean visible) {
		// make sure the menu is reset
		currentZone = null;
		
		// also reset feedback data
		if (!visible) {
			stroke = null;
			
			pressures.clear();
			pXs.clear();
			pYs.clear();
		}
		
		// pass the method up the chain to JCursor
		super.setVisible(visible);
	}
	
	public void setMenuVisible(boolean visible) {
		menuVisible = visible;
	}
	
	public void setDisplayLines(boolean displayLines) {
		this.displayLines = displayLines;
	}
	
	/**
	 * Set the font to be used to display items.
	 * 
	 * @param font
	 *            the font for the item text
	 */
	public void setFont(Font font) {
		// fonts is static, so this changes the item fonts of every instance.
		this.font = font;
		for (int i = 0; i < 20; i++) {
			fonts[REG][i] = new Font(font.getFontName(),  Font.PLAIN, Math.round(i+7));
			fonts[BOLD][i] = new Font(font.getFontName(),  Font.BOLD, Math.round(i+7));
		}
	}
	
	/**
	 * Sets the names of the menu items for the given level.
	 * 
	 * @param level
	 *            the pressure level the items belong to
	 * @param names
	 *            the names of the menu items
	 */
	public void setItems(int level, String[] names) {
		if (level < levels) {
			// A negative level throws. names.length must not exceed MAX_ITEMS (8), the size of
			// zones. Painting reads items[0..2][0..nitems-1], so every level needs that many
			// non-null names before the menu is shown.
			items[level] = names;
			// The slice geometry is rebuilt only when the item count changes.
			if (names.length != nitems) {
				nitems = names.length;
				computeLines();
			}
		}
	}
	
	/**
	 * Sets the background color of the menu items.
	 * 
	 * @param color
	 *            the background color of the items
	 */
	public void setBackground(Color color) {
		background = color;
	}
	
	/**
	 * Sets the foreground color (text color) of the menu items.
	 * 
	 * @param color
	 *            the foreground color of the items
	 */
	public void setForeground(Color color) {
		foreground = color;
	}
	
	public void setHighLight(Color color) {
		highlight = color;
	}
	
	/**
	 * Sets the center of the pie menu. The center is the point the user must
	 * move away from in order to invoke an action.
	 * 
	 * @param x
	 *            the x coordinate of the center
	 * @param y
	 *            the y coordinate of the center
	 */
	public void setCenter(int x, int y) {
		center.x = x;
		center.y = y;
		
		corner.x = center.x - radius;
		corner.y = center.y - radius;
		
		innerCorner.x = center.x - innerRadius;
		innerCorner.y = center.y - innerRadius;
		
		if (bounds != null) {
			bounds.setLocation(corner.x - 2, corner.y - 2);
		}
		
		// Each call starts a new recorded gesture at the new center with pressure 0.
		if (showGesture) {
			stroke = new TimedStroke();
			
			pressures.clear();
			pXs.clear();
			pYs.clear();
			
			// start from center
			stroke.addPoint((Point) center.clone());
			pressures.add(0.0);
			pXs.add(center.x);
			pYs.add(center.y);
		}
		
	}
	
	public void setStrokeColor(Color c) {
		strokeColor = c;
	}
	
	public Color getStrokeColor() {
		return strokeColor;
	}
	
	public void setShowGesture(boolean s) {
		showGesture = s;
		if (!showGesture) {
			stroke = null;
			pressures.clear();
			pXs.clear();
			pYs.clear();
		}
	}
	
	/**
	 * Sets the radius of the menu. Items will be spread around the edge of a
	 * circle with this radius.
	 * 
	 * @param r
	 *            the radius of the circle of choices
	 */
	public void setRadius(int r) {
		radius = r;
		
		rads[0] = 0.1 * radius + innerRadius;
		rads[1] = 0.2 * radius + innerRadius;
		
		computeLines();
	}
	
	public void setDeadZone(int r) {
		innerRadius = r;
		rads[0] = 0.1 * radius + innerRadius;
		rads[1] = 0.2 * radius + innerRadius;
		
		computeLines();
	}
	
	public void setLColors(boolean l) {
		levelcolors = l;
	}
	
	public boolean getLColors() {
		return levelcolors;
	}
	
	public void setLCircles(boolean l) {
		levelcircles = l;
	}
	
	public boolean getLCircles() {
		return levelcircles;
	}
	
	public void setFade(boolean f) {
		fade = f;
	}
	
	public boolean getFade() {
		return fade;
	}
	
	/*
	 * Sets the current level from a pressure value between 0 and 1 inclusive.
	 *
	 * level 0 => lowest pressure
	 * level 1 => medium pressure
	 * level 2 => highest pressure
	 *
	 * The threshold radii are moved according to the pressure.
	 * 2.121212121212121 is the growth rate (0.9 - 0.2) / (0.48 - 0.15).
	 */
	public void setCurrentLevel(float value) {
		// An out-of-range value resets plevel to 0 but leaves the level, the color and the
		// thresholds untouched.
		plevel = 0.0;
		if ((value >= 0) && (value <= 1)) {
			plevel = value;
			if (value <= 0.33) {
				// level 1
				if (levelcolors) {
					if (fade)
						currentColor = ColorUtils.mix(lColors[0], lColors[1],
								value * 3);
					else currentColor = lColors[0];
				} else {
					currentColor = lColors[0];
				}
				rads[0] = 0.1 * radius + innerRadius;
				// the second threshold only starts growing at 0.15
				if (value >= 0.15) {
					// Below 0.15, rads[1] keeps whatever value it had. From 0.15 it grows with
					// pressure. For example, with radius 50, dead zone 6 and value 0.33: (2.1212 *
					// 0.18 + 0.2) * 50 + 0.15 / 0.33 * 6 ≈ 31.8.
					rads[1] =
							(2.121212121212121 * (value - 0.15) + 0.2)
									* radius + (0.33 - (value - 0.15))
									/ (0.33) * innerRadius;
				}
				
				currentLevel = 0;
			}
			else if ((value > 0.33) && (value < 0.66)) {
				// level 2
				if (levelcolors) {
					// color mix between levels 2 & 3
					if (fade)
						currentColor = ColorUtils.mix(lColors[1], lColors[2],
								(value - 0.33f) * 3f / 2f);
					else currentColor = lColors[1];
				} else {
					currentColor = lColors[0];
				}
				// first threshold
				if (value >= 0.48) {
					// At 0.48 the terms give (0.7 + 0.1 - 0.7) * radius + 1 * innerRadius, the
					// resting 0.1 * radius + innerRadius. Below 0.48, rads[0] keeps its current
					// value.
					rads[0] =
							(2.121212121212121 * (value - 0.15) + 0.1
									- 0.7)
									* radius + (0.33 - (value - 0.15 - 0.33))
									/ (0.33) * innerRadius;
				}
				// second threshold
				if (value <= 0.48) {
					// This is the same formula as in level 0, so rads[1] is continuous across
					// 0.33. At 0.48 it gives exactly (0.7 + 0.2) * radius = 0.9 * radius, the
					// value held above 0.48.
					rads[1] =
							(2.121212121212121 * (value - 0.15) + 0.2)
									* radius + (0.33 - (value - 0.15))
									/ (0.33) * innerRadius;
				} else {
					rads[1] = 0.9 * radius;
				}
				
				currentLevel = 1;
			}
			else if (value >= 0.66) {
				// level 3
				if (levelcolors) {
					// color mix between levels 2 & 3
					if (fade)
						currentColor = ColorUtils.mix(lColors[1], lColors[2],
								(value - 0.33f) * 3f / 2f);
					else currentColor = lColors[2];
				} else {
					currentColor = lColors[0];
				}
				// first threshold
				if (value <= 0.81) {
					rads[0] =
							(2.121212121212121 * (value - 0.15) + 0.1
									- 0.7)
									* radius + (0.33 - (value - 0.15 - 0.33))
									/ (0.33) * innerRadius;
				} else {
					// Above 0.81, where the formula reaches 0.8 of the radius, the thresholds are
					// fixed at 0.8 and 0.9 of the radius, so the outer band is a tenth of the radius
					// wide.
					rads[0] = 0.8 * radius;
				}
				rads[1] = 0.9 * radius;
				
				currentLevel = 2;
			}
			
			// element under pen: update the current command for the new level
			if (currentZone != null) {
				for ( int i = 0; i < nitems; i++ ) {
					if ( currentZone == zones[i] ) {
						currentCom = items[currentLevel][i];
						break;
					}
				}
			}
			
			// The bands depend on rads, so they are recut on every accepted value.
			cutZones();
		}
	}
	
	/**
	 * Installs the menu into the specified frame.
	 * 
	 * @param frame
	 *            the frame to install the menu into
	 */
	public void install(JFrame frame) {
		super.install(frame, LAYER9);
	}
	
	/**
	 * Updates the pie menu with the current position of the pen tip. If the
	 * position is mapped to a menu element, that element will be highlighted.
	 * The given point is made relative to the center of the menu.
	 * 
	 * @param p
	 *            the new position of the pen tip
	 */
	public void updatePos(Point p) {
		// This changes the caller's Point. Zones are built around (0, 0), so hit tests need
		// relative coordinates, while the stroke and pXs/pYs keep absolute ones.
		p.setLocation(p.getX() - center.x, p.getY() - center.y);
		
		if (showGesture && stroke != null) {
			
			stroke.addPoint(p.getX() + center.x, p.getY() + center.y);
			
			// only record a pressure point when the position changed
			if ((p.x != prevx) || (p.y != prevy)) {
				pressures.add(plevel);
				pXs.add(p.x + center.x);
				pYs.add(p.y + center.y);
			}
			
			prevx = p.x;
			prevy = p.y;
		}
		
		for ( int i = 0; i < nitems; i++ ) {
			if ( zones[i].contains(p) ) {
				if ( currentZone != zones[i] ) {
					currentZone = zones[i];
					currentCom = items[currentLevel][i];
				}
				// Inside a slice the method ends here, so the lazy stroke start below only runs
				// over the dead zone or outside the menu.
				return;
			}
		}
		
		if (showGesture) {
			// Recording restarts only when no stroke exists, for example after setVisible(false).
			// Like setCenter, it starts at the center with pressure 0.
			if (stroke == null) {
				stroke = null;
				stroke = new TimedStroke();
				
				pressures.clear();
				pXs.clear();
				pYs.clear();
				
				// start points (center -> + endpoint)
				stroke.addPoint((Point2D) center.clone());
				pXs.add(center.x);
				pYs.add(center.y);
				pressures.add(0.0);
				
				// add first point
				stroke.addPoint(p.getX() + center.x, p.getY() + center.y);
				pXs.add(p.x + center.x);
				pYs.add(p.y + center.y);
				pressures.add(plevel);
			}
		}
		
		// the pen is over no slice: the dead zone or outside the menu
		currentZone = null;
	}
	
	/**
	 * Repaints the internal regions (the drawing area) of the pie cursor.
	 */
	public void repaint() {
		if (bounds != null) {
			super.repaint(bounds);
		} else {
			super.repaint();
		}
	}
	
	public String getCurrentZone() {
		// This returns null when the pen is over no slice. Otherwise it returns the command for
		// the current level, which may be NO_ITEM.
		if ( currentZone == null ) {
			return null;
		}
		return currentCom;
	}
	
	public void setResult(String res) {
		result = res;
	}
	
	/**
	 * Paints the pie menu onto the specified graphics context.
	 * 
	 * @param graphics
	 *            the graphics context to draw the menu onto
	 */
	public synchronized void paint(Graphics graphics) {
		Graphics2D g = (Graphics2D) graphics;
		Object oldAA = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		
		Composite oldc = g.getComposite();
		g.setComposite(transparency);
		
		if (menuVisible) {
			paintItemsColors(g);
		}
		
		if (showGesture && stroke != null) {
			paintStroke(g);
		}
		
		// display result
		if (result != "") {
			Shape oldClip = g.getClip();
			// The clip is cleared so the result text can be drawn outside the menu's repaint
			// bounds.
			g.setClip(null);
			g.setColor(foreground);
			g.setFont(resFont);
			if (stroke != null && stroke.getNumPoints() != 0) {
				
				g.drawString(result, (int) Math.round(stroke.getEndPoint2D(
						12).getX()), (int) Math.round(stroke
						.getEndPoint2D(12).getY())
				);
			} else // draw it on pie center
			{
				g.drawString(result, center.x, center.y);
			}
			g.setClip(oldClip);
		}
		g.setComposite(oldc);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAA);
	}
	
	// get "interpolated" sizes: font of size 7 + round(ratio * 15) - 1,
	// clamped to the available sizes
	private Font getSizedFont(double ratio, boolean bold) {
		// dec = 1.0 gives index round(15) - 1 = 14, a 21 pt font. Ratios below 0.1 give index 0, a
		// 7 pt font.
		if (bold) return fonts[BOLD][(int) Math.max(Math.min(
				Math.round(ratio * 15) - 1, 19), 0)];
		else return fonts[REG][(int) Math.max(Math.min(Math.round(ratio * 15) - 1,
				19), 0)];
	}
	
	private void paintItemsColors(Graphics2D g) {
		Color oldColor = g.getColor();
		AffineTransform move =
				AffineTransform.getTranslateInstance(center.x, center.y);
		g.setColor(Color.gray);
		g.fill(move.createTransformedShape(shadow));
		g.setColor(currentColor);
		
		g.setColor(foreground);
		
		// color the areas
		for ( int i = 0; i < nitems; i++ ) {
			
			// selected slice
			if ( currentZone == zones[i] ) {
				for ( int k = 0; k < LEVELS; k++ ) {
					// items: [level, arc]
					if ( items[k][i].equals(NO_ITEM) ) g.setColor(noitColor);
					else {
						if ( k == currentLevel ) g.setColor(highlight);
						else g.setColor(Color.LIGHT_GRAY);
					}
					
					g.fill(move.createTransformedShape(lzones[k][i]));
				}
			}
			// other slices
			else {
				for ( int k = 0; k < LEVELS; k++ ) {
					if ( items[k][i].equals(NO_ITEM) ) g.setColor(noitColor);
					else {
						if ( k == currentLevel ) g.setColor(lColors[k]);
						else g.setColor(Color.LIGHT_GRAY);
					}
					g.fill(move.createTransformedShape(lzones[k][i]));
				}
				if (displayLines) {
					for ( int k = 0; k < LEVELS; k++ ) {
						if ( k == currentLevel ) g.setColor(foreground);
						else g.setColor(Color.GRAY);
						g.draw(move.createTransformedShape(lzones[k][i]));
					}
				}
			}
			// item names per level
			Font levelFont;
			for ( int k = 0; k < LEVELS; k++ ) {
				if ( k == currentLevel ) {
					levelFont = getSizedFont(dec, true);
				} else {
					// font size depends on the size of the level band
					if ( k == 0 ) levelFont =
							getSizedFont(((radius - rads[1]) / radius) * 1.4,
									false);
					else {
						if ( k == 1 ) levelFont =
								getSizedFont(((rads[1] - rads[0]) / radius)
										* 1.4, false);
						else {
							levelFont =
									getSizedFont((rads[1] - innerRadius)
											/ radius, false);
						}
					}
				}
				g.setFont(levelFont);
				
				Rectangle2D bounds =
						levelFont.getStringBounds(items[k][i],
								g.getFontRenderContext());
				if ( k == currentLevel ) g.setColor(foreground);
				else g.setColor(Color.DARK_GRAY);
				
				Point2D centroid = getCentroidOfShape(lzones[k][i]);
				int posx = (int) Math.round(centroid.getX() + center.x);
				int posy = (int) Math.round(centroid.getY() + center.y);
				
				// skip empty items
				if ( !items[k][i].equals(NO_ITEM) ) g.drawString(items[k][i],
						(int) Math.round(posx - bounds.getWidth() / 2),
						(int) Math.round(posy + bounds.getHeight() / 4));
			}
		}
		// menu border
		if (displayLines) {
			g.setColor(foreground);
			g.drawOval(corner.x, corner.y, radius * 2, radius * 2);
		}
		g.setColor(oldColor);
	}
	
	private void paintItemsCircles(Graphics2D g) {
		// draw the two threshold circles
		Color oldC = g.getColor();
		Stroke oldStroke = g.getStroke();
		g.setColor(Color.LIGHT_GRAY);
		g.setStroke(new BasicStroke(2));
		
		g.drawOval((int) Math.round(center.x - rads[0]), (int) Math.round(center.y - rads[0]),
				(int) Math.round(rads[0] * 2), (int) Math.round(rads[0] * 2));
		
		g.drawOval((int) Math.round(center.x - rads[1]), (int) Math.round(center.y - rads[1]),
				(int) Math.round(rads[1] * 2), (int) Math.round(rads[1] * 2));
		
		g.setStroke(oldStroke);
		g.setColor(oldC);
	}
	
	
	private void paintStroke(Graphics2D g) {
		if ((stroke == null) || (pressures == null)) return;
		
		Shape oldClip = g.getClip();
		// The clip is cleared so the stroke can be drawn outside the menu's repaint bounds.
		g.setClip(null);
		
		Color oldColor = g.getColor();
		Stroke oldStroke = g.getStroke();
		g.setStroke(gStroke);
		g.setColor(strokeColor);
		
		// start
		Point2D start = stroke.getStartPoint2D(12);
		g.fillOval((int) (start.getX() - 3), (int) (start.getY() - 3), 6, 6);
		
		TimedPolygon2D poly = stroke.getPolygon2D(12);
		float xpoints[] = poly.xpoints;
		float ypoints[] = poly.ypoints;
		// line width depends on the recorded pressure
		for (int i = 1; i < pXs.size(); i++) {
			int str = 3;
			if (i < pressures.size()) {
				// Pressure 0..1 gives str 3..13, which selects gStrokes[0..10] with widths 2..12.
				// pressures.get(i) pairs with point i because the three lists grow together.
				str = 3 + (int) Math.round(10 * pressures.get(i));
			}
			// draw line segment
			g.setStroke(gStrokes[str - 3]);
			g.drawLine(pXs.get(i - 1), pYs.get(i - 1), pXs.get(i), pYs.get(i));
		}
		g.setClip(oldClip);
		g.setStroke(oldStroke);
		g.setColor(oldColor);
	}
	
	private Point2D getCentroidOfShape(Shape a) {
		// get approx centroid from Shape (Area): mean of the flattened path points
		FlatteningPathIterator fp = new FlatteningPathIterator(a.getPathIterator(null),0.01);
		int n = 0;
		double xSum = 0;
		double ySum = 0;
		while ( !fp.isDone() )
		{
			double[] vals = new double[2];
			int type = fp.currentSegment(vals);
			if ( ( type == PathIterator.SEG_LINETO ) ||
					( type == PathIterator.SEG_MOVETO ) )
			{
				n++;
				xSum += vals[0];
				ySum += vals[1];
			}
			fp.next();
		}
		// This is the mean of the flattened vertices, not the area centroid. An empty band gives n
		// = 0 and NaN coordinates, which Math.round in paintItemsColors turns into 0.
		return new Point2D.Float( (float)(xSum/n), (float)(ySum/n) );
	}
	
	private synchronized void cutZones() {
		// split each pie slice into the level bands
		Area hole =
				new Area(new Ellipse2D.Double(-1 * innerRadius, -1 * innerRadius,
						innerRadius * 2, innerRadius * 2));
		Area circ0 =
				new Area(new Ellipse2D.Double(-1 * rads[0], -1 * rads[0], rads[0] * 2,
						rads[0] * 2));
		Area circ1 =
				new Area(new Ellipse2D.Double(-1 * rads[1], -1 * rads[1], rads[1] * 2,
						rads[1] * 2));
		// This needs the zones from computeLines and the current rads, so it runs after either one
		// changes.
		for ( int i = 0; i < nitems; i++ ) {
			// outer band: slice outside the second threshold
			lzones[0][i] = (Area)zones[i].clone();
			lzones[0][i].subtract(circ1);
			// middle band: between the thresholds
			lzones[1][i] = (Area)zones[i].clone();
			// Order matters here. The middle band is the slice minus the outer band minus circ0,
			// and the inner band is whatever neither took, so the three bands tile the slice.
			lzones[1][i].subtract(lzones[0][i]);
			lzones[1][i].subtract(circ0);
			// inner band: the rest
			lzones[2][i] = (Area)zones[i].clone();
			lzones[2][i].subtract(lzones[0][i]);
			lzones[2][i].subtract(lzones[1][i]);
		}
	}
	
	/**
	 * Recomputes the shape of the pie menu.
	 */
	private void computeLines() {
		outerEllipse =
				new Ellipse2D.Double(-1 * radius, -1 * radius, radius * 2, radius * 2);
		bounds = outerEllipse.getBounds();
		bounds.grow(4, 4); // room for the shadow
		
		// to substract from the outer ellipse => shape
		innerEllipse = 
				new Ellipse2D.Double(-1 * innerRadius, -1 * innerRadius, innerRadius * 2, innerRadius * 2);
		
		shape = new Area(outerEllipse);

		shape.subtract(new Area(innerEllipse));
		
		// shadows: "translate" a bit
		AffineTransform moveShadow = AffineTransform.getTranslateInstance(3,4);
		// The shifted copy minus the ring leaves only the offset rim, which is why bounds grows by
		// 4.
		shadow = new Area(moveShadow.createTransformedShape(shape));
		shadow.subtract(shape);
		
		// A single item gets the whole ring. Even-odd filling of the two ellipses leaves the dead
		// zone out.
		if ( nitems == 1 ) {
			GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
			path.append(outerEllipse, false);
			path.append(innerEllipse, false);
			zones[0] = new Area(path);
		} else // one zone per item
		{
			// For example, 4 items give theta = 90, and the slices start at 22.5, 112.5, 202.5 and
			// 292.5 degrees. Since y points down, the -π/8 offset and the -2π/nitems rotation
			// trace the same edges counterclockwise on screen.
			double theta = 360.0 / nitems;
			
			// rotation around the axis to separate items
			AffineTransform rotate = AffineTransform.getRotateInstance(
					-1 * (2 * Math.PI) / nitems, 0, 0);
			
			// offset rotation of the starting edge
			AffineTransform offset =     
					AffineTransform.getRotateInstance(-1 * (Math.PI / 8), 0, 0);
			
			Point2D current = new Point2D.Double(innerRadius, 0);
			Point2D origin = offset.transform(current, null);
			Point2D length = offset.transform(new Point2D.Double(radius, 0), null);
			
			for ( int i = 0; i < nitems; i++ ) {
				GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
				path.reset();
				// start point (inner side)
				path.moveTo((float) origin.getX(), (float) origin.getY());
				// outer and inner arcs of the slice
				Arc2D arc =
						new Arc2D.Double(outerEllipse.getBounds2D(), i * theta + 22.5,
								theta, Arc2D.OPEN);
				Arc2D iarc =
						new Arc2D.Double(innerEllipse.getBounds2D(), i * theta + 22.5,
								theta, Arc2D.OPEN);
				// 1st arc
				path.lineTo((float) arc.getStartPoint().getX(), (float) arc
						.getStartPoint().getY());
				path.append(arc, true);
				// link to the inner arc
				path.lineTo((float) iarc.getEndPoint().getX(), (float) iarc.getEndPoint()
						.getY());
				path.append(iarc, false);
				path.moveTo((float) iarc.getStartPoint().getX(), (float) iarc
						.getStartPoint().getY());
				path.lineTo((float) origin.getX(), (float) origin.getY());
				
				path.closePath();
				zones[i] = new Area(path);
				// This removes anything the straight edges add inside the dead zone.
				zones[i].subtract(new Area(innerEllipse));
				origin = rotate.transform(origin, null);
				length = rotate.transform(length, null);
			}
		}
		cutZones();
	}

	public float getTransparency() {
		return transparency.getAlpha();
	}

	public void setTransparency(double transparency) {
		if (transparency < 0) transparency = 0;
		if (transparency > 1) transparency = 1;
		// skip insignificant changes (floating point)
		if (Math.abs(transparency - oldt) < 0.001) return;
		
	
		this.transparency = AlphaComposite.getInstance(
				AlphaComposite.SRC_OVER, (float)transparency);
		oldt = (float)transparency;
		
		// A repaint happens only once the menu is installed in a frame.
		if (frame != null) {
			doRepaints();
		}
	}
}
