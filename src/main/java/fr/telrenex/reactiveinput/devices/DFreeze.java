/*
 * Passes 'in' to 'out' unless the 'freeze' slot holds it. mutate gives both slots the type
 * connected to 'in', and open picks the processor for that type. Each processor copies the current
 * input on every update unless the hold rule applies. init runs one update so that 'out' starts
 * with the input value.
 */
package fr.telrenex.reactiveinput.devices;

import fr.telrenex.reactiveinput.AbstractMutableDevice;
import fr.telrenex.reactiveinput.In;
import fr.telrenex.reactiveinput.OpenContext;
import fr.telrenex.reactiveinput.Out;
import fr.telrenex.reactiveinput.Processor;
import fr.telrenex.reactiveinput.Slot;

/**
 * Freezes values while the "freeze" slot is true; a fresh signal on that slot still lets the current value through.
 */
public class DFreeze extends AbstractMutableDevice {
	public final In freeze = addIn("freeze", In.TBOOLEAN, true);
	public final In in = addMutableIn("in", 6, true);
	public final Out out = addMutableOut("out", 6);

	public DFreeze() {
		super("freeze");
		setInfo("Enables/disables propagation of value changes", null);
	}

	public Slot[] getMutationTriggers() {
		return new Slot[] { in };
	}

	public void mutate() {
		int type = in.getConnectedType();
		// unconnected input falls back to the generic type
		if (type == 0)
			type = 6;
		in.setType(type);
		out.setType(type);
	}

	public Processor open(OpenContext context) {
		if (!isOpenable())
			return null;
		// slot type codes: 1 boolean, 2 int, 3 double, 4 string, 5 object
		switch (in.getType()) {
		case In.TBOOLEAN:
			return new BoolProc();
		case In.TINTEGER:
			return new IntProc();
		case In.TDOUBLE:
			return new DoubleProc();
		case In.TSTRING:
			return new StringProc();
		case 5:
			return new ObjectProc();
		}
		return null;
	}

	class BoolProc implements Processor {

		public void init() {
			update();
		}

		/**
		 * Hold rule: with freeze false the value passes; with freeze true it passes only on the
		 * tick the freeze signal arrives, then holds. Trace: in=1 with freeze turning true sends
		 * 1; in=2 on the next tick, with no freeze signal, sends nothing; freeze turning false
		 * with in=3 sends 3.
		 */
		public void update() {
			if (freeze.getBooleanValue() && !freeze.hasSignal()) {
				return;
			}
			out.setBooleanValue(in.getBooleanValue());
		}

	}

	class IntProc implements Processor {

		public void init() {
			update();
		}

		public void update() {
			if (freeze.getBooleanValue() && !freeze.hasSignal()) {
				return;
			}
			out.setIntValue(in.getIntValue());
		}

	}

	class DoubleProc implements Processor {

		public void init() {
			update();
		}

		public void update() {
			if (freeze.getBooleanValue() && !freeze.hasSignal()) {
				return;
			}
			out.setDoubleValue(in.getDoubleValue());
		}

	}

	class StringProc implements Processor {

		public void init() {
			update();
		}

		public void update() {
			if (freeze.getBooleanValue() && !freeze.hasSignal()) {
				return;
			}
			out.setStringValue(in.getStringValue());
		}

	}

	class ObjectProc implements Processor {

		public void init() {
			update();
		}

		public void update() {
			if (freeze.getBooleanValue() && !freeze.hasSignal()) {
				return;
			}
			out.setObjectValue(in.getObjectValue());
		}

	}

}
