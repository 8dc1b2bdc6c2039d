package fr.telrenex.cursors;

import fr.telrenex.utils.Loader;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.Timer;

/**
 * Implementation of the QuikWriting text entry method, with
 * extensions for accented and special characters. <br>
 * <br>
 * When created, the cursor assumes a default total size and 
 * transparency. You can change these with setTotalSize() 
 * and setTransparency(). 
 * 
 */
public class JQuikWriting extends JCursor {

    static final long serialVersionUID = 1L;
	
	/** Total size of the cursor, when displayed. */
	int totalSize = 80;
    
    /** Option: when set yes, the active region is temporarily
    	highlighted. */
	boolean highlightEnabled = false;

	/** Option: when set yes, the trace of the user's movements are
		displayed */
	boolean traceEnabled = true;

	/** Option: when set yes, the last entered character from the keyboard
		is displayed */
	boolean charDisplayEnabled = true;

	/** Value between 0 and 1 showing the size of the center circle, as a fraction
		of the totalSize. */
	double centerSize = 0.52;
	
	/** Value defining the distance of the area regions from the center. */
	double regionDistance = 0.38;
	
	/** Value between 0 and 1 defining the width of the areas. */
	double regionThickness = 0.13;
	
	/** The number of pixels of space around the shapes. */
	double	margin = 2.0;
	
	/** If this flag is yes, the insertion point is drawn at the center
		of the cursor; otherwise, it is placed just above the cursor's
		upper-left corner. */
	boolean centeredInsertionPoint = false;
	
	/** True when in "stroke mode," in which the stroke point follows
		the movements of the pointer relative to where the stroke started. */
	boolean strokeMode = false;
	
	/** These are a few variables I use to fake modal keys. */
	int numMode = 0;
	int majMode = 0;
	int altMode = 0;
	static final char NUM_MODE = 1;
	static final char MAJ_MODE = 2;
	static final char ALT_MODE = 3;
	static final char ACCENT_MODE = 4;
	
	/** Location of the insertion point when shown, relative to the
		position of the pointer (which is at the cursor's upper-left corner). */
	final Point insertionpoint = new Point(3, -9);
	
	/** Point of the center of the cursor, relative to the upper left. */
	final Point middlepoint = new Point();
	
	/** When in stroke mode, this is where the stroke started. However when
		analyzing the stroke, the zone's position relative to the start is used. */
	final Point strokePoint0 = new Point();
	
	/** The position of the stroke point relative to the cursor's upper left,
		in stroke mode. In regular mode, this point is inactive,
		and the drawn insertion point that we use is "insertionpoint". */
	final Point strokePoint = new Point();

	/** Help dialog to display the help. */
	static final JHelpDialog helpDialog = new JHelpDialog();
	
	/** Background color of the cursor. */
	Color bgColor 		= Color.gray;
	
	/** The white part of the shapes. */
	Color shapeColor 	= Color.white;
	
	/** Highlight color. */
	Color activeColor 	= new Color(0.4f, 0.5f, 1.0f);
    
	/** Trace color. */
	Color traceColor 	= Color.black;
	
	/** Minimal trace stroke. */
    Stroke traceStroke	= new BasicStroke(1.0f);
	
	/** Highlighted character color. */
	Color charColor		= new Color(0.2f, 0.2f, 0.2f);
	
	/** Highlighted character font. */
	Font charFont		= new Font("Helvetica", Font.PLAIN, 40);
	
	/** Highlighted character location offset. */
	Point charLocation;
	
	/** Color transparency value of the shapes and characters. */
	AlphaComposite transparency = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f);
    private float oldt = 0.3f;
	
	/** Current highlight step of each region (-1 when not highlighted). */
	int light[] = new int[9];
	int lightSteps = 10;
	Color lightColor[] = new Color[20];
	
	/** Animation timer. */
	LightTimer lightTimer;
	
	/** Max number of points logged. */
	int traceLength	= 20;
	
	/** Trace geometry; relative to the cursor's upper-left corner. */
    int traceX[] = new int[50];
    int traceY[] = new int[50];
    
    /** Next point to be filled in. */
    int traceIndex = 0;
    
    /** Number of points in the trace, when stroke mode. */
    int traceCount = 0;
    
	/** Background + foreground shape geometry. */
	Shape shape[] = new Shape[9];
	
	/** Hidden perimeter areas geometry. */
	Shape bgShape[] = new Shape[5];
	
	/** Mode indicator shapes. */
	Shape altModeShape;
	Shape majModeShape;
	Shape numModeShape;
	
	/** Sequence of regions entered since last validation. */
	int sequence[] = new int[20];
	int seqCount = 	0;

	/** Map of shape areas. */
	BufferedImage areaMap = null;

	/** Active region. */
	int activeRegion = -1;
	
	/** Number of regions currently highlighted. */
	int numberLights = 0;
	
	/** Text output component. */
	JTextArea textOutput;
	
	/** The last typed character. */
	char currentChar = 0;
	
	/** Variable-size char<->Seq relationships for unaccented characters, normal mode.
		A seq is {first region, last region} of the stroke: 1 N, 2 NE, 3 E, 4 SE, 5 S, 6 SW, 7 W, 8 NW. */
	static final char letter[] = {'a', 's', 'k', 'h', 'v', 'm', 'p', 'q',
		'x', 'f', 'n', 'u', 'c', 'j', 'i', ' ', 'z', 'r', '.',
		'?', ',', 'e', 'w', 'b', 'y', 't', 'g', '!', '\'', 'd', 'l', 'o',
		MAJ_MODE, NUM_MODE, ALT_MODE, ACCENT_MODE};
	static final int seq[][] = {{8,8}, {8,1}, {8,2}, {8,7}, {8,6}, {1,8}, {1,1}, {1,2},
		{2,8}, {2,1}, {2,2}, {2,3}, {2,4}, {7,8}, {7,7}, {7,6}, {3,2}, {3,3}, {3,4},
		{6,8}, {6,7}, {6,6}, {6,5}, {6,4}, {5,6}, {5,5}, {5,4}, {4,2}, {4,3}, {4,6}, {4,5}, {4,4},
		{1,3}, {3,5}, {5,7}, {7,1}};
	
	/** Variable-size char<->Seq relationships for accented characters, normal mode */
	static final char letter_alt[] = {'à', 'â', 'ä', 'æ', 'ü', 'û', 'ñ', 'ù', 'ç', 'ï', 'î',
		'ë', 'é', 'è', 'ê', 'œ', 'ö', 'ô', MAJ_MODE, NUM_MODE, ALT_MODE, ACCENT_MODE};
	static final int seq_alt[][] = {{8,8}, {8,1}, {8,2}, {8,7}, {2,8}, {2,1}, {2,2}, {2,3}, {2,4}, {7,8}, {7,7},
		{6,7}, {6,6}, {6,5}, {6,4}, {4,6}, {4,5}, {4,4}, {1,3}, {3,5}, {5,7}, {7,1}};

	/** Variable-size char<->Seq relationships for unaccented characters, num mode */
	static final char letter2[] = {'1', '+', '5', '-', '(', '2', ')', '*', '3', '/', '=', '4', ' ',
		'%', '6', '.', ',', '7', '$', '0', '@', '8', '&', ':', '#', '9',
		MAJ_MODE, NUM_MODE, ALT_MODE, ACCENT_MODE};
	static final int seq2[][] = {{8,8}, {8,1}, {8,2}, {8,7}, {1,8}, {1,1}, {1,2}, {2,1}, {2,2}, {2,3}, {7,8}, {7,7}, {7,6},
		{3,2}, {3,3}, {3,4}, {6,7}, {6,6}, {6,5}, {6,4}, {5,6}, {5,5}, {5,4}, {4,3}, {4,5}, {4,4},
		{1,3}, {3,5}, {5,7}, {7,1}};
	
	/** Variable-size char<->Seq relationships for special characters, num mode */
	static final char letter2_alt[] = {'€', '£', '¥', '§', '°', '¿', '«', '©', '¡', '»',
		MAJ_MODE, NUM_MODE, ALT_MODE, ACCENT_MODE};
	static final int seq2_alt[][] = {{8,8}, {1,1}, {2,2}, {7,7}, {3,3}, {6,8}, {6,6}, {5,5}, {4,2}, {4,4},
		{1,3}, {3,5}, {5,7}, {7,1}};
		
	/** Conversion from region number to area (0 the center). */
	static final int area_convert[] = {0, 1, 2, 3, 4, 5, 6, 7, 8};
		
	/**
	 * Create a new JQuikWriting, with default parameters.
	 */
	public JQuikWriting()
	{
		super(null, null);
		initLightColors();
 		lightTimer = new LightTimer();
	}
	
	/**
	 * Create a new JQuikWriting with the given options.
	 */
	public JQuikWriting(int totalSize, double transparency, boolean highlightEnabled, boolean traceEnabled,
		boolean charDisplayEnabled, boolean centeredInsertionPoint)
	{
		this();
		setTotalSize(totalSize);
		setTransparency(transparency);
		setHighlightEnabled(highlightEnabled);
		setTraceEnabled(traceEnabled);
		setCharDisplayEnabled(charDisplayEnabled);
		setCenteredInsertionPoint(centeredInsertionPoint);
	}
	
	/**
	 * Inits range of colors that are at sequential steps
	 * toward the shape color.
	 */
	private void initLightColors() {
		int i;
		
		for (i = 0; i <= 8; i++) {
			light[i] = -1;
		}
		
		int r1, g1, b1, r2, g2, b2;
		r2 = activeColor.getRed();
		g2 = activeColor.getGreen();
		b2 = activeColor.getBlue();

		r1 = shapeColor.getRed();
		g1 = shapeColor.getGreen();
		b1 = shapeColor.getBlue();
		
		float f;
		for (i = 0;  i < lightSteps; i++)
		{
			f = (float) i / (float) lightSteps;
			lightColor[i] = new Color((int) (r1 * f + r2 * (1-f)), (int) (g1 * f + g2 * (1-f)), (int) (b1 * f + b2 * (1-f)));
		}
	}

	/**
	 * Installs the cursor on the frame.
	 * @param f JFrame the frame to use
	 */
	public void install(JFrame f)
	{
		super.install(f, LAYER9);
		
		if (getFrame() != null) {
			setTotalSize(totalSize);
			updateLayout();
		}
	}
    
	/**
	 * Paints the cursor.
	 * @param g1 Graphics the context to use
	 */
	public void paint(Graphics g1)
	{
		Graphics2D g = (Graphics2D) g1;
		Composite c = g.getComposite();
		g.setComposite(transparency);
		
		super.paint(g1);
		
		if (traceEnabled) {
			paintStroke(g);
		}
		
		if (charDisplayEnabled) {
			paintChar(g);
		}
		
		g.setComposite(c);

		paintInternalCursors(g);
	}
	
	/**
	 * Paints the stroke.
	 * @param g Graphics2D the context to use
	 */
	protected void paintStroke(Graphics2D g)
	{
		int xx = (int) x;
		int yy = (int) y;
		
		int j = traceIndex - traceCount;
		if (j < 0) j+= traceLength;
		
		int x1 = xx + traceX[j];
		int y1 = yy + traceY[j];
		
		g.setColor(traceColor);
		g.setStroke(traceStroke);
		
		for (int i = 0; i < traceCount; i++)
		{
			g.drawLine(x1, y1, xx + traceX[j], yy + traceY[j]);
			x1 = xx + traceX[j];
			y1 = yy + traceY[j];
			j++;
			if (j >= traceLength) j-= traceLength;
		}
	
	}

	/**
	 * Paints the current displayed letter.
	 * @param g Graphics2D the context to use
	 */
	protected void paintChar(Graphics2D g)
	{
		if (currentChar == 0) {
			return;
		}
		
		g.setColor(charColor);
		g.setFont(charFont);
		g.drawString(currentChar+"", charLocation.x + x, charLocation.y + y);
	}
	
	/**
	 * Paints the stroke point and the insertion point.
	 * @param g Graphics2D the context to use
	 */
	protected void paintInternalCursors(Graphics2D g)
	{
		// Draw the internal cursor position.
		
		g.setColor(charColor);

		if (!centeredInsertionPoint || strokeMode) {
			g.drawRect((int) x + strokePoint.x - 3, (int) y + strokePoint.y - 3, 7, 7);
		}

		// Paints the stationnary cursor.
		
		if (!strokeMode) {
			int xx, yy;

			if (centeredInsertionPoint) {
				xx = (int) x + middlepoint.x;
				yy = (int) y + middlepoint.y;
			} else {
				xx = (int) x + insertionpoint.x;
				yy = (int) y + insertionpoint.y;
			}

			g.drawLine(xx, yy-7, xx, yy+7);
			g.drawLine(xx-3, yy-7, xx+3, yy-7);
			g.drawLine(xx-3, yy+7, xx+3, yy+7);
		}
		
	}

	protected void doRepaints()
	{
		super.doRepaints();
		
		if (!centeredInsertionPoint) {
			// Also repaint the insertion point, drawn above the cursor's corner.
			repaint((int) x, (int) y-16, 8, 16);
		}
	}
	
	private void addToTrace(int x, int y)
	{
		traceX[traceIndex] = x;
		traceY[traceIndex] = y;
		
		traceIndex++;
		if (traceIndex >= traceLength) traceIndex -= traceLength;
		if (traceCount < traceLength) traceCount++;

	}
	
	private void emptyTrace()
	{
		traceCount = 0;
	}
	
	/**
	 * Recalculates and redraws the cursor's widgets. Called
	 * internally when things change, like the size of the
	 * center zone, etc.
	 */
	public void updateLayout()
	{		
		// The geometry is computed on a 100x100 grid, then scaled to totalSize.
		
		double distance = 100.0 * centerSize;
		double border   = 50.0 * (1.0 - centerSize);
		
		shape[0] = new Ellipse2D.Double(border, border, distance, distance);
		bgShape[0] = new Ellipse2D.Double(border-margin, border-margin, distance+2.0*margin, distance+2.0*margin);
		
		double angle = (3.0 + regionThickness) * Math.PI/8.0;

		double x1 = 50+75.0*Math.cos(angle);
		double y1 = 50-75.0*Math.sin(angle);
		double x2 = 100-x1;
		double y2 = y1;
		
		double d = regionDistance*60.0 + 0.7*distance - 45.0;
		
		double x3 = 50+d*Math.cos(angle);
		double y3 = 50-d*Math.sin(angle);

		shape[1] = new GeneralPath(new CubicCurve2D.Double(x1, y1, x3, y3, 100-x3, y3, x2, y2));

		bgShape[1] = new Rectangle2D.Double(50-0.5*margin, -25.0, margin, 150.0);
		bgShape[1] = AffineTransform.getRotateInstance(-Math.PI/8.0, 50.0, 50.0).createTransformedShape(bgShape[1]);
		
		AffineTransform a = AffineTransform.getRotateInstance(Math.PI/4.0, 50.0, 50.0);
		
		for (int i = 2; i <= 8; i++) {
			shape[i] = a.createTransformedShape(shape[i - 1]);
			if (i <= 4) {
				bgShape[i] = a.createTransformedShape(bgShape[i - 1]);
			}
		}
		
		AffineTransform s = AffineTransform.getScaleInstance(totalSize/100.0 , totalSize/100.0);
		
		for (int i = 0; i <= 8; i++) {
			shape[i] = s.createTransformedShape(shape[i]);
		}
		for (int i = 0; i <= 4; i++) {
			bgShape[i] = s.createTransformedShape(bgShape[i]);
		}
		
		if (getFrame() != null) {
			updateBackgroundImage(false);
		}
		
		updateAreaMap();
	}
	
	protected void updateBackgroundImage(boolean force)
	{
		if (!force && cursor != null && cursor.getImage().getWidth(null) == totalSize) {
			Graphics g = cursor.getImage().getGraphics();
			paintBackground((Graphics2D)g);
			g.dispose();
		} else {
			if (centeredInsertionPoint) {
				setImage(createBackgroundImage(), middlepoint);
			} else {
				setImage(createBackgroundImage(), insertionpoint);
			}
		}
	}
	
	protected ImageIcon createBackgroundImage()
	{
		if (frame == null) {
			return new ImageIcon("");
		}
		
		BufferedImage im = ((Graphics2D)getGraphics()).getDeviceConfiguration().createCompatibleImage(totalSize, totalSize);
		Graphics2D g = im.createGraphics();
		paintBackground(g);
		return new ImageIcon(im);
	}
	
	protected void updateAreaMap()
	{
		areaMap = new BufferedImage(totalSize, totalSize, BufferedImage.TYPE_INT_ARGB);
		paintAreaMap(areaMap);
	}
	
	protected void paintAreaMap(BufferedImage img)
	{
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0));
		g.fillRect(0, 0, totalSize, totalSize);
				
		for (int i = 1; i <= 8; i++) {
			g.setColor(new Color(i+1));
			g.fill(shape[i]);
		}
		
		g.setColor(new Color(0));
		for (int i = 0; i <= 4; i++) {
			g.fill(bgShape[i]);
		}
		
		g.setColor(new Color(1));
		g.fill(shape[0]);
	}
	
	protected void paintBackground(Graphics2D g)
	{
		g.setColor(bgColor);
		g.fillRect(0, 0, totalSize, totalSize);
		
		
		g.setColor(shapeColor);
		int i;
		for (i = 1; i <= 8; i++) {
			if (light[i] == -1) {
				g.setColor(shapeColor);
			} else {
				g.setColor(lightColor[light[i]]);
			}
			g.fill(shape[i]);
		}

		g.setColor(bgColor);
		for (i = 0; i <= 4; i++) {
			g.fill(bgShape[i]);
		}

		if (light[0] == -1) {
			g.setColor(shapeColor);
		} else {
			g.setColor(lightColor[light[0]]);
		}
		g.fill(shape[0]);

		g.setColor(Color.black);
		int x = 2;
		int s = 9;
		
		// square = alt
		// triangle = shift
		// circle = num
		
		if (altMode == 1) {
			g.drawRect(x, x, s, s);
		} else if (altMode == 2) {
			g.fillRect(x, x, s, s);
		}
		
		if (majMode == 1) {
			g.drawPolygon(
				new int[]{totalSize-s-x, totalSize-s/2-x, totalSize-x},
				new int[]{s+x, x, s+x},
				3
			);
		} else if (majMode == 2) {
			g.fillPolygon(
				new int[]{totalSize-s-x, totalSize-s/2-x, totalSize-x},
				new int[]{s+x, x, s+x},
				3
			);
		}
		
		if (numMode == 1) {
			g.drawOval(totalSize-s-x, totalSize-s-x, s, s);
		} else if (numMode == 2) {
			g.fillOval(totalSize-s-x, totalSize-s-x, s, s);
		}
	}
	

	public void highlight(int region)
	{
		if (light[region] != -1) {
			light[region] = 1;
		} else {
			light[region] = 1;
			numberLights++;
			if (numberLights == 1) lightTimer.start();
		}
	}
	
	/**
	 * Enters stroke mode.
	 * @param x int the x position of the mouse starting the stroke.
	 * @param y int the y position. This serves as the point that
	 * tells the difference between the previous point and the current
	 * point.
	 */
	public void strokeStart(int x, int y)
	{
		strokeMode = true;
		strokePoint0.x = x;
		strokePoint0.y = y;
		strokeTo(x, y);
	}

	/**
	 * Exits stroke mode.
	 */
	public void strokeEnd()
	{
		strokeMode = false;
		activeRegion = -1;
		emptyTrace();
		currentChar = 0;
		seqCount = 0;
		strokePoint.x = middlepoint.x;
		strokePoint.y = middlepoint.y;
		doRepaints();
	}
	
	/**
	 * Moves the stroke point.
	 * @param x int the x position of the pointer.
	 * @param y int the y position.
	 */
	public char strokeTo(int x, int y)
	{
		char c = 0;
		if (!strokeMode) return c;
		
		strokePoint.x = x - strokePoint0.x + middlepoint.x;
		strokePoint.y = y - strokePoint0.y + middlepoint.y;
	
		if (traceEnabled) addToTrace(strokePoint.x, strokePoint.y);
		
		int area = getAreaUnder(strokePoint);
		if (area != activeRegion)
			c = regionChanged(area);
		
		doRepaints();
		return c;
	}
	
	/**
	 * What happens when the region changes.
	 * @return char the char, if a char needs to be entered.
	 * @param area int The new region under the point.
	 */
	char regionChanged(int area)
	{
		activeRegion = area;
		char c = 0;
		
		if (activeRegion != -1) {
			
			if (highlightEnabled) highlight(activeRegion);
			
			if (currentChar != 0 && charDisplayEnabled) {
				doRepaints();
			}
			
			currentChar = 0;
			
			if (activeRegion == 0) {
				
				if (seqCount > 0) {
					validateChar(getChar());
					c = currentChar;
				}
				
			} else {
				addToSequence(activeRegion);
			}
				
		}
		
		return c;
	}
	
	void addToSequence(int a)
	{
		sequence[seqCount] = a;
		
		seqCount++;
		
		if (seqCount > 19) seqCount = 19;
	}
	
	void validateChar(char c)
	{
		currentChar = c;
		
		if (processCommand(currentChar)) {
			// have processed the currentChar
			currentChar = 0;
		} else {
			// shift, num and alt may have been used
			initTempModes();
		}

		doRepaints();
		seqCount = 0;
	}
	
	/**
	 * Handles the mode-switching commands (shift, num, alt and accent).
	 * @return boolean whether the key was processed by the cursor
	 */
	 
	protected boolean processCommand(char c)
	{
		switch (currentChar)
		{
			case MAJ_MODE:			
				majMode = incrmod3(majMode);
				return true;
				
			case NUM_MODE:			
				numMode = incrmod3(numMode);
				return true;
				
			case ALT_MODE:
				altMode = incrmod3(altMode);
				return true;
				
			case ACCENT_MODE:
				// consumed without changing any mode
				return true;

			default:
				return false;
		}
	}

	private static int incrmod3(int i)
	{
		i++;
		if (i == 3) i = 0;
		return i;
	}
	
	protected void initTempModes()
	{
		if (altMode == 1) altMode = 0;
		if (majMode == 1) majMode = 0;
		if (numMode == 1) numMode = 0;
	}
	
	char getChar()
	{
		int a, b;
		if (seqCount < 1) return (char) 0;
		a = sequence[0];
		b = sequence[seqCount - 1];
		
		if (numMode == 0) {
			if (altMode == 0) {
				return retrieve(a, b, seq, letter, majMode != 0);
			} else {
				return retrieve(a, b, seq_alt, letter_alt, majMode != 0);
			}
		} else {
			if (altMode == 0) {
				return retrieve(a, b, seq2, letter2, majMode != 0);
			} else {
				return retrieve(a, b, seq2_alt, letter2_alt, majMode != 0);
			}
		}
	}
	
	private static char retrieve(int a, int b, final int seq[][], final char letter[], boolean majMode)
	{
		for (int i = 0; i < seq.length; i++) {
			if (seq[i][0] == a && seq[i][1] == b) {
				char c = letter[i];
				if (majMode) {
					c = Character.toUpperCase(c);
				}
				return c;
			}
		}
		
		return 0;
	}
	
	
	/**
	 * Returns the number of the region under the point 'p'.
	 */
	
	int getAreaUnder(Point p)
	{
		if (p.x < 0 || p.x >= totalSize || p.y < 0 || p.y >= totalSize) {
			return -1;
		}
		
		return areaMap.getRGB(p.x, p.y) - Color.black.getRGB() - 1;
	}

	/**
	 * Returns the currently active area.
	 * @return int the area of the currently active region, or 0 if none
	 */
	public int getCurrentArea() {
		if (activeRegion == -1) return 0;
		return area_convert[activeRegion];
	}
	
	/** 
	 * Shows or hides the help window.
	 * @param b boolean
	 */
	public void showHelp(boolean b) {
		helpDialog.setVisible(b);
		frame.requestFocus();
	}
	
	public boolean isHelpShowing() {
		return helpDialog.isVisible();
	}
	
	public boolean getHighlightEnabled() {
		return highlightEnabled;
	}
	
	public void setHighlightEnabled(boolean b) {
		highlightEnabled = b;
	}
	
	public boolean getTraceEnabled() {
		return traceEnabled;
	}
	
	public void setTraceEnabled(boolean b) {
		traceEnabled = b;
	}
	
	public boolean getCharDisplayEnabled() {
		return charDisplayEnabled;
	}
	
	public void setCharDisplayEnabled(boolean b) {
		charDisplayEnabled = b;
	}
	
	public boolean getCenteredInsertionPoint() {
		return centeredInsertionPoint;
	}
	
	public void setCenteredInsertionPoint(boolean b) {
		centeredInsertionPoint = b;
		updateBackgroundImage(true);
	}
	
	public int getTotalSize() {
		return totalSize;
	}
	
	public void setTotalSize(int i) {
		totalSize = i;
		middlepoint.x = totalSize / 2;
		middlepoint.y = totalSize / 2;
		strokePoint.x = middlepoint.x;
		strokePoint.y = middlepoint.y;
		
		int o = totalSize * 40 / 100;
		charFont = new Font("Helvetica", Font.PLAIN, o);
		charLocation = new Point(middlepoint.x - o/4, middlepoint.y + o/6);
		updateLayout();
	}
	
	public double getCenterSize() {
		return centerSize;
	}
	
	public void setCenterSize(double d) {
		centerSize = d;
		updateLayout();
	}
	
	public double getRegionDistance() {
		return regionDistance;
	}
	
	public void setRegionDistance(double d) {
		regionDistance = d;
		updateLayout();
	}
	
	public double getRegionThickness() {
		return regionThickness;
	}
	
	public void setRegionThickness(double d) {
		regionThickness = d;
		updateLayout();
	}
	
	public double getTransparency()
	{
		return(oldt);
	}
	
	public void setTransparency(double t)
	{
		if (t < 0.0) {
			t = 0.0;
		}
		
		if (t > 1.0) {
			t = 1.0;
		}
		
		if (Math.abs(t - oldt) < 0.001)
			return;
		
		transparency = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)t);
		oldt = (float)t;
		
		doRepaints();
	}
	
	static class JHelpDialog extends JWindow
	{
		static final long serialVersionUID = 1L;
		
		private static final ImageIcon img = Loader.loadImage("quikwrite_help_small.gif");
		public JHelpDialog()
		{
			getContentPane().add(new JLabel(img));
			pack();
		}
		
		public Dimension getPreferredSize()
		{
			if (img == null)
				return new Dimension(20, 20);
			else
				return new Dimension(img.getIconWidth(), img.getIconHeight());
		}

		public void setVisible(boolean b)
		{
			super.setVisible(b);
			
			if (b) {
				setLocation(Toolkit.getDefaultToolkit().getScreenSize().width - getWidth(), 0);
			}
			
			toFront();
		}
	}
	
	class LightTimer extends Timer  implements ActionListener
	{
		static final long serialVersionUID = 1L;
		
		public LightTimer()
		{
			super(40, new ActionListener() {
				public void actionPerformed(ActionEvent e) {}
			});
			
			addActionListener(this);
		}
		
		public void actionPerformed(ActionEvent e)
		{
			for (int i = 0; i <= 8; i++) {
				if (light[i] == -1) continue;
				
				light[i]++;
				if (light[i] >= lightSteps) {
					light[i] = -1;
					numberLights--;
					if (numberLights == 0)
					{
						((Timer) e.getSource()).stop();
					}
				}
			}
			
			updateBackgroundImage(false);
			doRepaints();
		}
		
	}
}
