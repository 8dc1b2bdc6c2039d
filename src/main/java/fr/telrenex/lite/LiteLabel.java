package fr.telrenex.lite;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * A Lite to draw a String in a particular font.
 * The LiteLabel needs to have bounds,
 * and display the string clipped or without anti-aliasing if
 * these features can't be done well.
 */
public class LiteLabel extends Lite {
	
	protected static double minScale = 0.5, maxScale=1.5, scaleStep=0.75;
	
	/** Minimal font size to check if a string is readable. */
	public static int minFontSize = 5;
	/** Minimal font size to use anti-aliased fonts. */
	public static int minAntiAliasedFontSize = 4;
	
	/** Rectangular bounds for the visible part of the label. */
	protected Rectangle bounds;
	
	/** Rectangular bounds for the active part (adds margin) of the label. */
	protected Rectangle activeBounds = new Rectangle();

	protected String label;

	protected int align;

    protected Font font;

	protected float xOffset;

	protected float yOffset;

	/**
	 * Indicates if the layout has been updated once to finish the constructor.
	 */
	protected boolean layoutUpdated=false;

	/**
	 * The last rendering context used for this label.
	 */
	protected FontRenderContext lastContext = null;

	/**
	 * Scale to compute the offset when applying a rendering transformation.
	 */
	double xScale=1.0,yScale=1.0;

	/**
	 * Information about the last painting of this label.
	 */
    boolean textClipped=false, textReadable=true;
    
    /**
     * Memory of the paintBg option for the paint method.
     */
    boolean paintBg=false;

    public void setPaintBg(boolean value) {
    	paintBg=value;
    }
/**
 * Creates a LiteLabel.
 * @param label  the label of the Lite
 * @param bounds the Rectangle2D bound of the resulting Lite
 * @param font   the font to be used to represent the string
 * @param align  the align style of the text
 * @param yOffset the vertical offset of the text from the bottom of the bounds
 */
    public LiteLabel(String label, Rectangle bounds, Font font, int align, float yOffset) {
        // The rectangle is kept by reference, so translateBounds moves the caller's rectangle too.
        this.bounds = bounds;
        setText(label);
        this.align = align;
        this.font = font;
        this.yOffset = yOffset;
        layoutUpdated=false;
    }

	public void doPaint(Graphics2D g2d) {
		// Fills the bounds with the background color, then restores the foreground so the text is
		// drawn in it.
		if (paintBg) {
			Color fg=g2d.getColor();
			g2d.setColor(g2d.getBackground());
			g2d.fill(bounds);
			g2d.setColor(fg);
		}
		g2d.setFont(font);
		FontRenderContext context = g2d.getFontRenderContext();
		// The layout is recomputed only when anti-aliasing or fractional metrics change, or after
		// setText. A transform change alone does not trigger it.
		if(fontRenderContextChanged(context)){
			lastContext=context;
			updateLayout(g2d);
		}
		int minFont;
		if (LiteAntiAliasing.isAntiAliased(g2d)) {
			minFont=minAntiAliasedFontSize;
		} else {
			minFont=minFontSize;
		}
		// Font size in device pixels. For example, size 12 at a y scale of 0.5 gives 6.
		double size=font.getSize()*g2d.getTransform().getScaleY();
		// The readable threshold grows as the label is compressed. With minFont 5 and xScale
		// 0.5625, size must exceed about 17.8.
		textReadable=size>2*minFont/xScale;
		// Text below the minimum size is not drawn at all.
		if (size<minFont) {
			return;
		}
		if (xScale==1.0 && yScale==1.0) {
			g2d.drawString(label,bounds.x+xOffset, bounds.y + bounds.height - yOffset);
		} else {
			AffineTransform at=g2d.getTransform();
			// Shifts by (1-yScale)*0.85*height so the squashed text stays near the bottom. The
			// 0.01 floor keeps the scale from collapsing to zero.
			g2d.translate(0.0, (1.0-yScale)*0.85*bounds.height);
			g2d.scale(xScale, Math.max(yScale,0.01));
			g2d.drawString(label,bounds.x+xOffset, bounds.y + bounds.height - yOffset);
			g2d.setTransform(at);
		}
	}
    private boolean fontRenderContextChanged(FontRenderContext newFRC) {
	if(lastContext == null)
	    return true;
	
	if(lastContext.isAntiAliased() != newFRC.isAntiAliased())
	    return true;

        if(lastContext.usesFractionalMetrics() != newFRC.usesFractionalMetrics())
            return true;

	return false;
    }
	public Rectangle2D getActiveBounds() {
		return bounds;
	}
	public Rectangle2D getBounds() {
		return bounds;
	}
	public GeneralPath getGhostPath(int maxDepth) {
		return new GeneralPath();
	}
	/**
	 * @see fr.telrenex.lite.Lite#getShadow()
	 */
	public Shape getShadow() {
		return null;
	}
	public String getText() {
		return label;
	}
	public void setText(String s) {
		label=s;
		if (label==null) {
			label="";
		}
		// Clearing the context forces a new layout at the next paint.
		lastContext = null;
	}
    public void translateBounds(double x, double y) {
        bounds.x += x;
        bounds.y += y;
    }
	public void setYScale(double scale) {
		yScale=scale;
	}
	public void updateLayout(Graphics2D g2d) {
    	float textLength = (float) font.getStringBounds(label, lastContext).getWidth();
    	xScale=1.0;
    	textClipped=false;
    	if (textLength>0) {
    		double natScale=bounds.getWidth()/textLength;
    		if (natScale<minScale) {
    			natScale=minScale;
    			textClipped=true;
    		} else {
		    	if (natScale>maxScale) natScale=maxScale;
    		}
    		if (scaleStep>0.0) 
    		{
    			// The scale is snapped to a power of scaleStep. With width 60 and text 100,
    			// natScale is 0.6, the exponent is int(0.5+1.78)=2, and xScale is 0.5625. With the
    			// defaults, the int cast rounds scales above 1 to exponent 0, so xScale never
    			// exceeds 1.
    			int scaleExp=(int)(0.5+Math.log(natScale)/Math.log(scaleStep));
    			xScale=Math.pow(scaleStep,scaleExp);
    		} else
    		{
    			xScale=natScale;
    		}
    	}
    	if(xScale!= 1.0) {
    		//
    		// two step algorithm
    		//
    		g2d.scale(xScale, 1.0);
    		// Measures the string under the scaled render context, then multiplies by xScale to
    		// get unscaled units.
    		Rectangle2D bounds=font.getStringBounds(label, g2d.getFontRenderContext());
    		// Undoes the temporary scale so the caller's Graphics2D is left as it was.
    		g2d.scale(1.0/xScale, 1.0);
    		textLength = (float) (bounds.getWidth()*xScale);
    	}
    	float startText=0;
    	// 0 is left, 1 is center, 2 is right. Any other value leaves startText at 0.
    	switch (align) {
    		case 1: // center
    			startText += 0.5f*((float)bounds.getWidth() - textLength);
    			break;
    		case 2: // right
    			startText += (float)bounds.getWidth() - textLength;
    			break;
    		case 0: // left
    			startText = 0; 
    		    break; 
    	}
    	// Text wider than the bounds starts at the left edge instead of a negative offset.
    	if (startText<0.0f) {
    		startText=0.0f;
    	}
    	// Divided by xScale because drawString runs inside the horizontally scaled space.
    	xOffset=(float) (startText/xScale);
    	layoutUpdated=true;
	}
    /**
     * Indicates if the last painting of this label was fully visible,
     * that is neither clipped nor unreadable.
     * @return true if the text was neither clipped nor unreadable
     */
    public boolean isTextFullyVisible() {
    	return !textClipped && textReadable;
    }
}
