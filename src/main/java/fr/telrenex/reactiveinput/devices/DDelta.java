/*
 * Turns a stream of absolute values into per-tick differences, in int or double depending on what
 * feeds 'in'. A processor remembers the last input; each update outputs current minus remembered,
 * then remembers current. A true signal on 'reset' rebases the remembered value without sending
 * anything.
 */
package fr.telrenex.reactiveinput.devices;

import fr.telrenex.reactiveinput.AbstractMutableDevice;
import fr.telrenex.reactiveinput.In;
import fr.telrenex.reactiveinput.OpenContext;
import fr.telrenex.reactiveinput.Out;
import fr.telrenex.reactiveinput.Processor;
import fr.telrenex.reactiveinput.Slot;

public class DDelta extends AbstractMutableDevice {
	public final In reset=addIn("reset", In.TBOOLEAN);
	
	public final In in=addMutableIn("in", In.TDOUBLE);
	public final Out out=addMutableOut("out", Out.TDOUBLE);

	public DDelta() {
		super("delta");
		setInfo("Converts absolute values into relative values", null);
	}


	public Slot[] getMutationTriggers() {
		return new Slot[]{ in };
	}

	public void mutate() {
		int type=out.getType();
		// int input stays int (2), anything else becomes double (3)
		int desiredType=(in.getConnectedType()==In.TINTEGER?In.TINTEGER:In.TDOUBLE);
		// Skips setting the types when they already match, so repeated mutations leave the slots
		// untouched.
		if (desiredType==type)
			return;
		in.setType(desiredType);
		out.setType(desiredType);
	}

	public Processor open(OpenContext context) {
		if (!isOpenable())
			return null;
		if (out.getType()==Out.TINTEGER)
			return new IntProc();
		else
			return new DoubleProc();
	}

	class DoubleProc implements Processor {
		double lastValue;
		
		public void init() {
			lastValue=in.getDoubleValue();
		}

		/**
		 * Example: with a remembered 10 and 'in' now 13, 3 is sent; if 'in' still reads 13 on the
		 * next update, 0 is sent.
		 */
		public void update() {
			if (reset.hasSignal() && reset.getBooleanValue()) {
				lastValue=in.getDoubleValue();
			}
			else {
				out.setDoubleValue(in.getDoubleValue()-lastValue);
				lastValue=in.getDoubleValue();
			}
		}
		
	}

	class IntProc implements Processor {
		int lastValue;
		
		public void init() {
			lastValue=in.getIntValue();
		}

		public void update() {
			if (reset.hasSignal() && reset.getBooleanValue()) {
				lastValue=in.getIntValue();
			}
			else {
				out.setIntValue(in.getIntValue()-lastValue);
				lastValue=in.getIntValue();
			}
		}
		
	}
}
