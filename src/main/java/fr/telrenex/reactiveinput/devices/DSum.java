/*
 * Adds up the values arriving on in and sends the running total on out, starting again from
 * defaultValue when reset is true. mutate chooses integer or double slots from the connected input
 * type and the default value. open then returns an IntProc or DoubleProc to match, so out's type
 * must be settled before open. Each processor keeps its own copy of the default taken at open.
 */
package fr.telrenex.reactiveinput.devices;

import fr.telrenex.reactiveinput.AbstractMutableDevice;
import fr.telrenex.reactiveinput.In;
import fr.telrenex.reactiveinput.OpenContext;
import fr.telrenex.reactiveinput.Out;
import fr.telrenex.reactiveinput.Processor;
import fr.telrenex.reactiveinput.Slot;

public class DSum extends AbstractMutableDevice {

	/** 
	 * When true, the total value is reinitialized to its default value 
	 */
	public final In reset = addIn("reset", In.TBOOLEAN);

	/** 
	 * Each time a signal is received, its relative value is added to the total value 
	 */
	public final In in = addMutableIn("in", In.TDOUBLE);

	/** 
	 * Sends the cumulative value of all received signal.
	 */
	public final Out out = addMutableOut("out", Out.TDOUBLE);

	double defaultValue = 0;

	public DSum() {
		super("sum");
		setInfo("Converts a relative value into an absolute value", null);
	}

    public double getDefaultValue () {
        return defaultValue;
    }
	
	public Slot[] getMutationTriggers() {
		return new Slot [] { in };
	}
	
	/**
	 * True when the value has no fractional part and fits in an int; for example 3.0 passes and
	 * 2.5 does not.
	 */
	private static boolean isInt (double value) {
		return (int) value == value;
	}
	
	public void mutate() {
		int outType = out.getType();
		int newType;
		
		// integer slots only when both the default value and the connected input are integers
		if (isInt (defaultValue) && in.getConnectedType() == In.TINTEGER)
			newType = Slot.TINTEGER;
		else
			newType = Slot.TDOUBLE;
				
		// Both slots change together, so the processor reads in with the same type it writes to
		// out.
		if (newType != outType) {
			in.setType(newType);
			out.setType(newType);
		}
	}
	
    /**
     * Returns null when the device cannot be opened. The default is cast to int for IntProc, which
     * is exact because mutate picks integer slots only for whole defaults, such as 5.0 becoming 5.
     */
    public Processor open(OpenContext context) {
    	if (! isOpenable())
    		return null;
        else if (out.getType() == Out.TINTEGER)
            return new IntProc ((int) defaultValue);
        else
            return new DoubleProc (defaultValue);
    }

    /**
     * Takes effect at the next mutate and open; a running processor keeps its own copy.
     */
    public void setDefaultValue(double default_) {
    	defaultValue = default_;
    }
    
	class DoubleProc implements Processor {
		final double defaultValue;

		double value;
		
		public DoubleProc (double defaultValue) {
			this.defaultValue = defaultValue;
		}
		
		/**
		 * Sends the default at once, then applies any signal already waiting in the same cycle.
		 */
		public void init() {
			value = defaultValue;
			out.setDoubleValue(value);
			update();
		}
		
		public void update() {
			// A true reset takes priority over input in the same cycle, and that input is not
			// added. For example, with default 0, inputs 2 and 3 give 2 then 5, and a reset then
			// sends 0.
			if (reset.hasSignal() && reset.getBooleanValue()) {
				value = defaultValue;
				out.setDoubleValue(value);
			}
			else if (in.hasSignal()) {
				value += in.getDoubleValue();
				out.setDoubleValue(value);
			}
		}
	}
	
	class IntProc implements Processor {
		final int defaultValue;

		int value;
		
		public IntProc (int defaultValue) {
			this.defaultValue = defaultValue;
		}
		
		public void init() {
			value = defaultValue;
			out.setIntValue(value);
			update();
		}
		
		/**
		 * Follows the same rules as DoubleProc, using int addition.
		 */
		public void update() {
			if (reset.hasSignal() && reset.getBooleanValue()) {
				value = defaultValue;
				out.setIntValue(value);
			}
			else if (in.hasSignal()) {
				value += in.getIntValue();
				out.setIntValue(value);
			}
		}
	}

}
