/*
 * Static helpers for the input editor. Color blending goes through composeColors, which hands off
 * to ColorUtils.compose, so lighterColor, darkerColor and mixColors all share its weighting and
 * clipping. The rest covers null-tolerant joining of In and Out arrays, fixing the modifier mask
 * on key events, mouse-button tests, rectangle geometry, search by identity, and typed conversions
 * from an untyped Vector to arrays. The toString overloads call each other to render arrays and
 * vectors element by element.
 */
package fr.telrenex.inputeditor;

import fr.telrenex.reactiveinput.In;
import fr.telrenex.reactiveinput.Out;
import fr.telrenex.utils.color.ColorUtils;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.util.Enumeration;
import java.util.Vector;

class MyUtil {

	/** 
	 * Composes the two colors c1 and c2 proport. to w1 and w2.
	 * Usually w1+w2 = 1 but
	 * the results are clipped.
	 */

	public static Color composeColors(Color c1, float w1, Color c2, float w2) {
		return ColorUtils.compose(c1, w1, c2, w2);
	}

	/**
	 * Returns null only when both inputs are null; a single null argument counts as empty.
	 * Example: lengths 2 and 3 give a new 5-element array with t1 at indexes 0–1 and t2 at 2–4.
	 * Elements are shared references, not copies.
	 */
	public static In [] concatIns(In t1[], In t2[]) {
		if (t1 == null && t2 == null) { return null; }
		int l1 = 0;
		if (t1 != null) l1 = t1.length;
		int l2 = 0;
		if (t2 != null) l2 = t2.length;
		In result[] = new In[l1 + l2];
		int i = 0;
		if (t1 != null) { 
			// i is declared outside the loop so that it ends at l1 and becomes the write offset
			// for t2; when t1 is null it stays 0.
			for(; i < l1; i++) {
				result[i] = t1[i];
			}
		}
		if (t2 != null) { 
			for(int j = 0; j < l2; j++) {
				result[i + j] = t2[j];
			}
		}
		return result;
	}

	/**
	 * Same contract as concatIns, applied to Out arrays.
	 */
	public static Out [] concatOuts(Out t1[], Out t2[]) {
		if (t1 == null && t2 == null) { return null; }
		int l1 = 0;
		if (t1 != null) l1 = t1.length;
		int l2 = 0;
		if (t2 != null) l2 = t2.length;
		Out result[] = new Out[l1 + l2];
		int i = 0;
		if (t1 != null) { 
			for(; i < l1; i++) {
				result[i] = t1[i];
			}
		}
		if (t2 != null) { 
			for(int j = 0; j < l2; j++) {
				result[i + j] = t2[j];
			}
		}
		return result;
	}

	/**
	 * Corrects the key which are shift, control or alt. (a hack)
	 */
	public static void correctModifiers(KeyEvent e) {
		// Only the mask bit belonging to the key in this event is touched; all other bits pass
		// through unchanged.
		int ke_code = e.getKeyCode();
		int ke_mod = e.getModifiers();
		if (e.getID() == KeyEvent.KEY_PRESSED) {
			if (ke_code == KeyEvent.VK_CONTROL) {
				ke_mod |= InputEvent.CTRL_MASK;
			}
			if (ke_code == KeyEvent.VK_SHIFT) {
				ke_mod |= InputEvent.SHIFT_MASK;
			}
			if (ke_code == KeyEvent.VK_ALT) {
				ke_mod |= InputEvent.ALT_MASK;
			}
		} else {
			if (ke_code == KeyEvent.VK_CONTROL) {
				ke_mod = ke_mod & ~InputEvent.CTRL_MASK;
			}
			if (ke_code == KeyEvent.VK_SHIFT) {
				ke_mod = ke_mod & ~InputEvent.SHIFT_MASK;
			}
			if (ke_code == KeyEvent.VK_ALT) {
				ke_mod = ke_mod & ~InputEvent.ALT_MASK;
			}
		}
		// The event is changed in place, so any code that reads it afterwards sees the adjusted
		// mask.
		e.setModifiers(ke_mod);
	}

	public static Color darkerColor(Color c, float factor) {
		// Uses a negative white weight: with factor 0.2 the weights are 1 and -0.2, and the
		// clipping in composeColors decides the final channels.
		return composeColors(c, 1, Color.white, -factor);
	}

	public static void error(String msg) {
		System.err.println("** Error: " + msg);
	}

	public void growRect() {
	}

	public static void growRect(Rectangle2D r, double delta) {
		// Grows each side by delta, so width and height grow by 2*delta, and a negative delta
		// shrinks. Example: (10,10,4,4) with delta 1 becomes (9,9,6,6), written back into r.
		r.setRect(new Rectangle2D.Double(r.getX() - delta, r.getY() - delta,
				r.getWidth() + delta * 2, r.getHeight() + delta * 2));
	}

	public static boolean isRightButton(InputEvent ie) {
		// These tests read button bits from the modifier mask, so more than one of them can be
		// true for the same event.
		return (ie.getModifiers() & InputEvent.BUTTON3_MASK) != 0;
	}

	public static boolean isMiddleButton(InputEvent ie) {
		return (ie.getModifiers() & InputEvent.BUTTON2_MASK) != 0;
	}

	public static boolean isLeftButton(InputEvent ie) {
		return (ie.getModifiers() & InputEvent.BUTTON1_MASK) != 0;
	}

	public static Color lighterColor(Color c, float factor) {
		return composeColors(c, 1, Color.white, factor);
	}

	public static Color mixColors(Color c1, Color c2, float weight) {
		// Weight 0 gives weights (1,0), which is pure c1, and weight 1 gives pure c2; 0.25 gives
		// 0.75 of c1 and 0.25 of c2.
		return composeColors(c1, 1 - weight, c2, weight);
	}

	/** creates a rectangle from two arbitrary corner points */
	static Rectangle pointsToRect(Point p1, Point p2) {
		// The int casts truncate fractional coordinates.
		int x1 = (int) p1.getX();
		int x2 = (int) p2.getX();
		int y1 = (int) p1.getY();
		int y2 = (int) p2.getY();
		// Swapping the corners makes the result's width and height non-negative whichever point
		// comes first. Example: (5,8) and (2,3) give x=2, y=3, width=3, height=5.
		if (x1 > x2) {
			int tmp = x1;
			x1 = x2;
			x2 = tmp;
		}
		if (y1 > y2) {
			int tmp = y1;
			y1 = y2;
			y2 = tmp;
		}
		return new Rectangle(x1, y1, x2 - x1, y2 - y1);
	}

	/** searches an object in an array by identity */
	public static int search(Object[] v, Object ev) {
		// Matching uses ==, not equals, so an equal but distinct object gives -1. The loop stops
		// at the first match, and a null ev matches the first null slot.
		int result = -1; // code: not found
		if (v == null)
			return result;
		for (int i = 0; i < v.length && result == -1; i++) {
			if (v[i] == ev) {
				result = i;
			}
		}
		return result;
	}

	public static LiteInSlot[] toInSlots(Vector v) {
		// toArray fills the presized typed array and returns it. An element of another type raises
		// ArrayStoreException, here and in the other to* converters.
		LiteInSlot[] result = new LiteInSlot[v.size()];
		v.toArray(result);
		return result;
	}

	public static LiteDesk[] toLiteDesks(Vector v) {
		LiteDesk[] result = new LiteDesk[v.size()];
		v.toArray(result);
		return result;
	}

	public static LiteSortedDesk[] toLiteSortedDesks(Vector v) {
		LiteSortedDesk[] result = new LiteSortedDesk[v.size()];
		v.toArray(result);
		return result;
	}

	public static LiteNode[] toNodes(Vector v) {
		LiteNode[] result = new LiteNode[v.size()];
		v.toArray(result);
		return result;
	}

	public static LiteSlot[] toSlots(Vector v) {
		LiteSlot[] result = new LiteSlot[v.size()];
		v.toArray(result);
		return result;
	}

	public static LiteShortcut[] toShortcuts(Vector v) {
		LiteShortcut[] result = new LiteShortcut[v.size()];
		v.toArray(result);
		return result;
	}

	public static String toString(Object o[]) {
		if (o == null)
			return "null";
		String result = new String();
		// Example: an array holding a LiteNode labelled "a" and a null renders as "(2 elements)
		// [a] [null]".
		result = result + "(" + o.length + " elements)";
		for (int i = 0; i < o.length; i++) {
			// o[i] has static type Object, so this calls toString(Object): a nested array prints
			// as its class name, not its contents.
			result = result + " [" + toString(o[i]) + "]";
		}
		return result;
	}

	public static String toString(Object o) {
		if (o == null)
			return "null";
		// Types not listed here render as their class name, not through their own toString.
		if (o instanceof LiteSlot) {
			return ((LiteSlot) o).getName() + "(" + ((LiteSlot) o).getFullName() + ")";
		} else if (o instanceof LiteNode) {
			return ((LiteNode) o).getLabel();
		} else if (o instanceof Rectangle2D) {
			Rectangle2D r = (Rectangle2D) o;
			return "x=" + r.getX() + " y=" + r.getY() + " width=" + r.getWidth() + " height=" + r.getHeight();
		}
		return o.getClass().getName();
	}

	public static String toString(Vector v) {
		String result = "";
		// Format: the size, then each element followed by "; " (the last one too), then "]" and a
		// newline. An empty vector gives "0[]\n".
		result = result + v.size() + "[";
		for (Enumeration e = v.elements(); e.hasMoreElements();) {
			result = result + toString(e.nextElement()) + "; ";
		}
		result = result + "]" + "\n";
		return result;
	}

	public static String[] toStrings(Vector v) {
		String[] result = new String[v.size()];
		v.toArray(result);
		return result;
	}

	public static void warning(String msg) {
		// Warnings go to standard output, while error writes to standard error.
		System.out.println("** Warning: " + msg);
	}
}
