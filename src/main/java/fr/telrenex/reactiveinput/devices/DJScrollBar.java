/*
 * Moves the value of a Swing BoundedRangeModel that is found from the object received on the id
 * slot. When the id object changes, update looks up its model and caches its minimum, maximum,
 * extent, on-screen track length and orientation. It then applies relative pixel motion, an
 * integer add, single steps, block steps and jumps to the minimum or maximum, in that order, all
 * through get and set on the cached model. Lookup tries a vertical model before a horizontal one,
 * and each search climbs parent components until a case matches. moveThumb turns pixel motion into
 * model units and keeps the rounding remainder in value_difference between calls.
 */
package fr.telrenex.reactiveinput.devices;

import fr.telrenex.reactiveinput.AbstractDevice;
import fr.telrenex.reactiveinput.In;
import fr.telrenex.reactiveinput.OpenContext;
import fr.telrenex.reactiveinput.Processor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BoundedRangeModel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * The ScrollBar Device controls Swing components having a BoundedRange model,
 * such as JScrollBars, JSliders and JTextFields.
 * Send relative values to the slot 'add', or 
 * change the value with boolean commands. 
 */
public class DJScrollBar extends AbstractDevice  {
    
    /**
     * Supplies the target object, which is compared by reference with cur_obj.
     */
    public final In id = addIn("id", 5, true);

    public final In move_dx = addIn("move.dx", In.TDOUBLE);
    public final In move_dy = addIn("move.dy", In.TDOUBLE);

    public final In add = addIn("value.add", In.TINTEGER);
    public final In decr = addIn("value.decr", In.TBOOLEAN);
    public final In incr = addIn("value.incr", In.TBOOLEAN);
    public final In decrBlock = addIn("value.blockDecr", In.TBOOLEAN);
    public final In incrBlock = addIn("value.blockIncr", In.TBOOLEAN);
    public final In min = addIn("value.toMin", In.TBOOLEAN);
    public final In max = addIn("value.toMax", In.TBOOLEAN);

    
    /**
     * The object whose model is cached; open clears it so the first id signal after opening
     * triggers a new lookup.
     */
    Object cur_obj = null;
    BoundedRangeModel cur_model = null;
    int cur_min;
    int cur_max;
    int cur_extent;
    /**
     * Track length in pixels, which is zero for anything but a JScrollBar; the move slots act only
     * when it is positive.
     */
    double cur_size;
    boolean cur_horizontal;

    int i, j;
    Object obj;
    Object model;

    /**
     * Preferred arrow-button sizes, computed once per class and counted twice when measuring a
     * scrollbar track.
     */
    private static Dimension horizontal_but_size = new BasicArrowButton(0).getPreferredSize();
    private static Dimension vertical_but_size = new BasicArrowButton(1).getPreferredSize();
    
    /**
     * Fractional part of the last moveThumb result that could not be applied as an integer value.
     */
    double value_difference = 0;
    
    public DJScrollBar() {
	super("JScrollBar");
	setInfo("Swing components with a 'bounded range' model.",
		"This device controls Swing components having a " +
		"bounded range model, such as JScrollBars, JSliders and JTextFields. \n" +
		"Send relative values to 'add' slot, or change the value with boolean commands.");
    }

    /* ************* */
    /*   OPENCLOSE   */
    /* ************* */

    @Override
    public boolean hasExternalOutput() {
	return true;
    }

    /* *********** */
    /*   Methods   */
    /* *********** */

    @Override
    public Processor open(OpenContext context) {
	cur_model = null;
	cur_obj = null;
	return super.open(context);
    }
    
    protected static BoundedRangeModel getModel(Object obj) {
        // A component that matches no vertical case, such as a JTextField, has its parents
        // searched for a vertical model before the horizontal lookup begins, and a JScrollPane
        // with both bars yields its vertical one.
        BoundedRangeModel vertic_model = getVerticalModel(obj);
        if (vertic_model != null) {
            return vertic_model;
        } else {
            return getHorizontalModel(obj);
        }
    }

    protected static BoundedRangeModel getHorizontalModel(Object obj) {
	if (obj == null) {
	    return null;
	} else if (obj instanceof JScrollBar &&
	    ((JScrollBar) obj).getOrientation() == JScrollBar.HORIZONTAL) {
	    return ((JScrollBar) obj).getModel();
	} else if (obj instanceof JSlider && 
		   ((JSlider) obj).getOrientation() == JScrollBar.HORIZONTAL
	    ) {
	    return ((JSlider) obj).getModel();
	} else if (obj instanceof JTextField) {
	    // Uses the text field's horizontal visibility model, whatever the field's parents are.
	    return ((JTextField) obj).getHorizontalVisibility();
	} else if (obj instanceof JScrollPane &&
		   ((JScrollPane) obj).getHorizontalScrollBar() != null) {
	    return ((JScrollPane) obj).getHorizontalScrollBar().getModel();
	} else if (obj instanceof Component) {
	    // Climbs the parent chain; reaching a component with no parent ends the search with null.
	    return getHorizontalModel(((Component) obj).getParent());
	} else { 
	    return null;
	}
    }
    
    protected static BoundedRangeModel getVerticalModel(Object obj) {
	if (obj == null) {
	    return null;
	} else if (obj instanceof JScrollBar &&
	    ((JScrollBar) obj).getOrientation() == JScrollBar.VERTICAL) {
	    return ((JScrollBar) obj).getModel();
	
	} else if (obj instanceof JSlider && 
		   ((JSlider) obj).getOrientation() == JScrollBar.VERTICAL
	    ) {
	    return ((JSlider) obj).getModel();
	} else if (obj instanceof JScrollPane &&
		   ((JScrollPane) obj).getVerticalScrollBar() != null) {
	    return ((JScrollPane) obj).getVerticalScrollBar().getModel();
	} else if (obj instanceof Component) {
	    return getVerticalModel(((Component) obj).getParent());
	} else { 
	    return null;
	}
    }
    
    protected static double getSizeOnScreen(Object obj) {
	// TODO: proper size for all components.
	if (obj instanceof JScrollBar)  {
	    // Only scrollbars get a nonzero size, which enables the move slots for them.
	    return computeScrollbarTrackSize((JScrollBar) obj);
	} else if (obj instanceof JSlider) {
	    return 0;
	} else if (obj instanceof JTextField) {
	    return 0;
	} else {
	    return 0; }
    }

    protected static boolean isHorizontal(Object obj) {
	if (obj instanceof JScrollBar) {
	    return ((JScrollBar) obj).getOrientation() == JScrollBar.HORIZONTAL;
	} else if (obj instanceof JSlider) {
	    return ((JSlider) obj).getOrientation() == JScrollBar.HORIZONTAL;
	} else if (obj instanceof JTextField) {
	    // Any object that is not a vertical scrollbar or vertical slider is treated as horizontal.
	    return true;
	} else return true;
    }
    
    protected static double computeScrollbarTrackSize(JScrollBar scrollbar) {
	if (scrollbar == null) { return 0; }
	Insets insets = scrollbar.getInsets();
	Dimension size = scrollbar.getSize();
	if (scrollbar.getOrientation() == JScrollBar.HORIZONTAL) {
	    Dimension buttonSize = horizontal_but_size;
	    // Example: a horizontal bar 200 pixels wide with zero insets and 16-pixel buttons has a
	    // track of 200 - (0 + 32 + 0) = 168.
	    double trackEnd = insets.left + buttonSize.getWidth() * 2;
	    double trackLength = size.getWidth() - (trackEnd + insets.right);
	    return trackLength;

	} else if (scrollbar.getOrientation() == JScrollBar.VERTICAL) {
	    Dimension buttonSize = vertical_but_size;
	    double trackEnd = insets.top + buttonSize.getHeight() * 2;
	    double trackLength = size.getHeight() - (trackEnd + insets.bottom);
	    return trackLength;
	} else {
	    return 0;
	}
    }


    
    protected void moveThumb(double dx) {
	// Scales pixels to model units and adds the carried remainder. Example: with range 0–100, size
	// 200 and value 10, dx=3 gives 11.5, which sets 12 and carries -0.5. Reading get() back after
	// set means the remainder is measured from the value the model actually kept.
	double new_val = get() + dx * (cur_max - cur_min) / cur_size + value_difference;
	set((int) Math.round(new_val));
	value_difference = new_val - get(); 
    }


    
    /* **************  */
    /*  Update         */
    /* **************  */
    
    
    @Override
    public void update() {
	if (id.hasSignal()) {
	    obj = id.getObjectValue();
	    // The lookup is repeated only when a different object arrives, so the cached min, max and
	    // size are not refreshed for the same object.
	    if (obj != cur_obj) {
		cur_obj = obj;
		cur_model = getModel(obj);
		if (obj != null) System.out.println(obj.getClass() + " cur_model " + cur_model);
		if (cur_model != null) {
		    cur_min = cur_model.getMinimum();
		    cur_max = cur_model.getMaximum();
		    cur_extent = cur_model.getExtent();
		    cur_size = getSizeOnScreen(obj);
		    cur_horizontal = isHorizontal(obj);
		    // A new target starts with no carried remainder.
		    value_difference = 0;
		}
	    }
	}

	// No command has any effect until a model has been found.
	if (cur_model == null) return;
	
	// Horizontal targets respond only to move.dx, and vertical ones only to move.dy.
	if (move_dx.hasSignal() && cur_size > 0 && cur_horizontal) {
	    moveThumb(move_dx.getDoubleValue());
	}

	if (move_dy.hasSignal() && cur_size > 0 && !cur_horizontal) {
	    moveThumb(move_dy.getDoubleValue());
	}

	
	// Each following command reads the value left by the previous one, so several commands in one
	// pass combine.
	if (add.hasSignal()) {
	    set(get() + add.getIntValue());
	}
	// Boolean commands act only on a true signal, so a false release signal changes nothing.
	if (decr.hasSignal() && decr.getBooleanValue()) {
	    set(get() - 1);
	}
	if (incr.hasSignal() && incr.getBooleanValue()) {
	    set(get() + 1);
	}
	if (decrBlock.hasSignal() && decrBlock.getBooleanValue()) {
	    set(get() - block());
	}
	if (incrBlock.hasSignal() && incrBlock.getBooleanValue()) {
	    set(get() + block());
	}

	if (min.hasSignal() && min.getBooleanValue()) {
	    set(min());
	}
	if (max.hasSignal() && max.getBooleanValue()) {
	    set(max());
	}

    }



    /**
     * The model keeps the value inside its own range; this device does no clamping of its own.
     */
    protected void set(int i) {
	cur_model.setValue(i);
    }
    
    protected int get() {
	return cur_model.getValue();
    }

    /**
     * Steps by the model's extent, or by 5 when the extent is zero.
     */
    protected int block() {
	int extent = cur_model.getExtent();
	if (extent == 0) {
	    return 5;
	}
	return extent;
    }

    protected int min() {
	return cur_model.getMinimum();
    }

    protected int max() {
	return cur_model.getMaximum();
    }

}
