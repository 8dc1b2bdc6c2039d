package fr.telrenex.cursors;

import edu.berkeley.guir.lib.satin.stroke.TimedStroke;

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
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JFrame;

/**
 * A totally homemade but fun finger-based pie menu (when applied to JCursor).
 */
public class JPieMenu extends JCursor {

	static final long serialVersionUID = 1;

	private TimedStroke stroke = null;
	private Color strokeColor = Color.red;

	AlphaComposite transparency = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f);
	private float oldTransparency = 0.8f;


	private boolean showGesture = true;

	private Color innerBack = Color.darkGray;
	private Color background = Color.lightGray;
	private Color foreground = Color.BLACK;

	private int radius = 50;
	private int innerRadius = radius / 8;
	private Point center = new Point(0, 0);
	private Point corner = new Point(0, 0);
	private Point innerCorner = new Point(0, 0);

	private final int MAX_ITEMS = 6;
	private String[] items = new String[MAX_ITEMS];

	private Area shape = null;
	private Area shadow = null;

	private Shape[] zones = new Shape[MAX_ITEMS];
	private int nitems = 0;

	private Font font = new Font("Helvetica", Font.BOLD, 12);

	private Shape currentZone = null;
	private String currentCom = "";

	private Rectangle bounds;

	private boolean menuVisible = false;

	private Ellipse2D outerEllipse;
	private Ellipse2D innerEllipse;

	private boolean displayLines = true;

	private Stroke gStroke = new BasicStroke(3);

	public JPieMenu() {
		super(null, null);
	}

	@Override
	public void setVisible(boolean value) {
		// Clears the selection so a reopened menu does not report the item chosen last time.
		currentZone = null;

		if (!value) {
			stroke = null;
		}

		super.setVisible(value);
	}

	/**
	 * Shows/hides the menu
	 * 
	 * @param b
	 */
	public void setMenuVisible(boolean b) {
		menuVisible = b;
	}

	/**
	 * Displays the zone lines using Graphics2D.draw. You may want to set this
	 * value to false if your menu produces numerous repaints.
	 * 
	 * @param displayLines
	 */
	public void setDisplayLines(boolean displayLines) {
		this.displayLines = displayLines;
	}

	/**
	 * Sets the font for displaying the menu
	 * 
	 * @param font
	 */
	@Override
	public void setFont(Font font) {
		this.font = font;
	}

	/**
	 * Sets the items in the menu
	 * 
	 * @param item
	 */
	public void setItems(String[] item) {
		items = item;

		// Zone shapes depend only on the item count and the radii, so they are rebuilt only when
		// the count changes, not when labels change.
		if (item.length != nitems) {
			nitems = item.length;
			if (nitems > zones.length) zones = new Shape[nitems];
			computeLines();
		}
	}

	/**
	 * Sets the background color of the entire pie menu
	 * 
	 * @param color
	 */
	@Override
	public void setBackground(Color color) {
		background = color;
	}

	/**
	 * Sets the color of the displayed items.
	 */
	@Override
	public void setForeground(Color color) {
		foreground = color;
	}

	/**
	 * Highlight color.
	 */
	public void setHighLight(Color color) {
		innerBack = color;
	}

	/**
	 * Sets the location of the menu's cursor.
	 * 
	 * @param x
	 * @param y
	 */
	public void setCenter(int x, int y) {
		center.x = x;
		center.y = y;

		corner.x = x - radius;
		corner.y = y - radius;

		innerCorner.x = x - innerRadius;
		innerCorner.y = y - innerRadius;

		if (bounds != null) bounds.setLocation(corner.x - 2, corner.y - 2);

		// Each placement of the menu starts a new gesture at its center.
		if (showGesture) {
			stroke = new TimedStroke();
			stroke.addPoint((Point) center.clone());
		}
	}

	public void setStrokeColor(Color color) {
		strokeColor = color;
	}

	public Color getStrokeColor() {
		return strokeColor;
	}

	public void setShowGesture(boolean b) {
		showGesture = b;

		if (!showGesture) stroke = null;
	}

	/**
	 * Sets the radius of the menu.
	 * 
	 * @param radius
	 */
	public void setRadius(int radius) {
		this.radius = radius;
		computeLines();
	}

	public void setDeadZone(int radius) {
		innerRadius = radius;
		computeLines();
	}

	/**
	 * Installs the cursor.
	 * 
	 * @param frame
	 */
	@Override
	public void install(JFrame frame) {
		super.install(frame, LAYER9);
	}

	/**
	 * Moves the cursor.
	 * 
	 * @param pos
	 */
	public void updatePos(Point pos) {
		// Converts the caller's point in place to coordinates relative to the menu center, because
		// the zones are built around the origin; the caller's Point is changed by this call.
		pos.setLocation(pos.getX() - center.x, pos.getY() - center.y);

		if (showGesture && stroke != null) {
			// Adds the center back so the gesture is recorded in the same absolute coordinates as
			// its start point.
			stroke.addPoint(pos.getX() + center.x, pos.getY() + center.y);
		}

		for (int i = 0; i < nitems; i++) {
			if (zones[i].contains(pos)) {
				// Identity comparison, so the current item changes only when the cursor enters a
				// different zone.
				if (currentZone != zones[i]) {
					currentZone = zones[i];
					currentCom = items[i];
				}

				return;
			}
		}

		// Returning to the dead zone restarts the gesture from the center, so the drawn trail only
		// shows the latest excursion.
		if (showGesture && innerEllipse.contains(pos)) {
			stroke = null;
			stroke = new TimedStroke();
			stroke.addPoint((Point2D) center.clone());
			stroke.addPoint((pos.getX() + center.x), (pos.getY() + center.y));
		}

		// if this point is reached, the current mouse position is not in a zone or
		// out of the pie menu.
		currentZone = null;
	}

	/**
	 * Repaints the cursor.
	 */
	@Override
	public void repaint() {
		if (bounds != null) super.repaint(bounds);
		else super.repaint();
	}

	/**
	 * Returns the item of the current zone.
	 * 
	 * @return the item under the cursor, or null if the cursor is in no zone
	 */
	public String getCurrentZone() {
		// currentCom keeps the last item after the cursor leaves all zones, so currentZone decides
		// whether it is returned.
		if (currentZone != null) {
			return currentCom;
		}

		return null;
	}

	@Override
	public synchronized void paint(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		// The hint and composite are saved and restored so that later painting on the same
		// Graphics is not affected.
		Object saveHint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		Composite saveComposite = g2.getComposite();

		g2.setComposite(transparency);

		if (menuVisible) paintItems(g2);

		if (showGesture && stroke != null) paintStroke(g2);

		g2.setComposite(saveComposite);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, saveHint);
	}

	/**
	 * Draws the menu on screen.
	 * 
	 * @param g2
	 */
	private void paintItems(Graphics2D g2) {
		Color saveColor = g2.getColor();

		AffineTransform tx = AffineTransform.getTranslateInstance(center.x, center.y);

		g2.setColor(Color.gray);
		g2.fill(tx.createTransformedShape(shadow));

		g2.setColor(background);
		g2.fill(tx.createTransformedShape(shape));

		g2.setColor(foreground);
		g2.setFont(font);

		for (int i = 0; i < nitems; i++) {
			if (currentZone == zones[i]) {
				g2.setColor(innerBack);
				g2.fill(tx.createTransformedShape(zones[i]));

				g2.setColor(foreground);
			} else {
				if (displayLines) g2.draw(tx.createTransformedShape(zones[i]));
			}

			Rectangle2D vb = zones[i].getBounds2D();
			Rectangle2D bounds = font.getStringBounds(items[i], g2.getFontRenderContext());

			g2.drawString(items[i],
					(int) Math.round(vb.getCenterX() + center.x - bounds.getWidth() / 2),
					(int) Math.round(vb.getCenterY() + center.y + bounds.getHeight() / 4));
		}

		if (displayLines) g2.drawOval(corner.x, corner.y, radius * 2, radius * 2);

		g2.setColor(saveColor);
	}

	private void paintStroke(Graphics2D g2) {
		if (stroke != null) {
			Color saveColor = g2.getColor();
			Stroke saveStroke = g2.getStroke();

			g2.setStroke(gStroke);

			g2.setColor(strokeColor);
			Point2D p = stroke.getStartPoint2D(12);
			g2.fillOval((int) (p.getX() - 3), (int) (p.getY() - 3), 6, 6);

			g2.draw(stroke.getPolygon2D(12));

			g2.setStroke(saveStroke);
			g2.setColor(saveColor);
		}
	}

	/**
	 * Computes the outline, the shadow and the item zones of the menu.
	 */
	private void computeLines() {
		// All shapes are built around the origin and translated by the center at paint time, so
		// moving the menu never recomputes them.
		outerEllipse = new Ellipse2D.Double(-1 * radius, -1 * radius, radius * 2, radius * 2);
		bounds = outerEllipse.getBounds();
		// Widens the repaint region by 4 pixels on each side to cover the shadow offset and the
		// outline stroke.
		bounds.grow(4, 4);
		// The outline's corner and the repaint region are placed at the center, as setCenter does.
		corner.setLocation(center.x - radius, center.y - radius);
		bounds.setLocation(corner.x - 2, corner.y - 2);

		innerEllipse = new Ellipse2D.Double(-1 * innerRadius, -1 * innerRadius, innerRadius * 2,
				innerRadius * 2);

		shape = new Area(outerEllipse);
		shape.subtract(new Area(innerEllipse));

		AffineTransform tx = AffineTransform.getTranslateInstance(3, 4);
		shadow = new Area(tx.createTransformedShape(shape));

		// Keeps only the part of the offset copy that sticks out from under the menu, so the gray
		// shadow never shows through the translucent menu.
		shadow.subtract(shape);

		// A single item gets the whole ring; even-odd winding makes the inner circle a hole.
		if (nitems == 1) {
			GeneralPath t = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
			t.append(outerEllipse, false);
			t.append(innerEllipse, false);
			zones[0] = t;
		} else {
			// Arc2D takes degrees and the rotation takes radians. For example, 4 items give 90
			// degrees, and zone i spans i*90 to (i+1)*90.
			double angle = 360.0 / nitems;
			double angleRad = 2 * Math.PI / nitems;

			// A negative rotation in y-down screen space turns counterclockwise, like Arc2D
			// angles, so mStart stays on the start edge of each sector.
			AffineTransform at = AffineTransform.getRotateInstance(-angleRad, 0, 0);

			Point2D mStart = new Point2D.Double(innerRadius, 0);
			Point2D mEnd = new Point2D.Double(radius, 0);

			for (int i = 0; i < nitems; i++) {
				GeneralPath t = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
				t.reset();
				t.moveTo((float) mStart.getX(), (float) mStart.getY());

				Arc2D arc = new Arc2D.Double(outerEllipse.getBounds2D(), i * angle, angle, Arc2D.OPEN);

				Arc2D innerArc = new Arc2D.Double(innerEllipse.getBounds2D(), i * angle, angle,
						Arc2D.OPEN);

				t.lineTo((float) arc.getStartPoint().getX(), (float) arc.getStartPoint().getY());
				t.append(arc, true);
				t.lineTo((float) innerArc.getEndPoint().getX(), (float) innerArc.getEndPoint().getY());
				t.append(innerArc, false);
				t.moveTo((float) innerArc.getStartPoint().getX(), (float) innerArc.getStartPoint()
						.getY());
				t.lineTo((float) mStart.getX(), (float) mStart.getY());
				t.closePath();

				zones[i] = t;

				mStart = at.transform(mStart, null);
				mEnd = at.transform(mEnd, null);
			}
		}
	}

	/**
	 * Gets the transparency of the menu
	 * 
	 * @return The current transparency (all elements of the menu have the same
	 *         transparency)
	 */
	public float getTransparency() {
		return transparency.getAlpha();
	}

	/**
	 * Allows setting transparency for the menu
	 * 
	 * @param transparency
	 *           A value between 0.0 (transparent) and 1.0 (solid)
	 */
	public void setTransparency(double transparency) {
		if (transparency < 0.0) {
			transparency = 0.0;
		}

		if (transparency > 1.0) {
			transparency = 1.0;
		}

		// Values within 0.001 of the current alpha are ignored to avoid needless repaints. For
		// example, 1.7 is clamped to 1.0 and then compared.
		if (Math.abs(transparency - oldTransparency) < 0.001) {
			return;
		}

		this.transparency = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				(float) transparency);
		oldTransparency = (float) transparency;

		if (frame != null) {
			doRepaints();
		}
	}
}
