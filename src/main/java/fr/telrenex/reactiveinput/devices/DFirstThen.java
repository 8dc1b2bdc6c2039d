package fr.telrenex.reactiveinput.devices;

import fr.telrenex.reactiveinput.AbstractMutableDevice;
import fr.telrenex.reactiveinput.In;
import fr.telrenex.reactiveinput.OpenContext;
import fr.telrenex.reactiveinput.Out;
import fr.telrenex.reactiveinput.Processor;
import fr.telrenex.reactiveinput.Slot;

/**
 * Sends the input value to 'first' on the first tick it signals, from the tick 'on' signals true
 * on, and to 'then' on every other tick.
 */
public class DFirstThen extends AbstractMutableDevice {
  public final In on = addIn("on", In.TBOOLEAN);
	public final In in = addMutableIn("in", 6, true);
	public final Out first = addMutableOut("first", 6);
  public final Out then = addMutableOut("then", 6);
  boolean alwaysThen = false;

	public DFirstThen() {
		super("firstThen");
		setInfo("Propagates the first value change to a slot, then all further changes to another slot", "When 'on' receives a 'true' signal, the next (or current) value change will be propagated to 'first' slot. Then, all further changes will be propagated to 'then' slot until 'on' receives another 'true' signal. Setting the 'alwaysThen' property to 'true' will propagate all changes to 'then' slot, even during the 'first' propagation.");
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
		first.setType(type);
    then.setType(type);
	}

	public Processor open(OpenContext context) {
		// The generic type 6 matches no case, so an unresolved input still yields null.
		if (super.open(context) == null)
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

  public void setAlwaysThen(boolean alwaysThen) {
    this.alwaysThen = alwaysThen;
  }

  public boolean getAlwaysThen() {
    return alwaysThen;
  }

  abstract class AbstractProc implements Processor {
    private boolean firstValue = false;

		public void init() {
			// The value present at open is routed by the same rule as any other tick.
			update();
		}

		/**
		 * The flag is set when 'on' signals true and cleared once 'in' signals, on that tick or a
		 * later one. So 'first' receives the current change or else the next one.
		 */
		public void update() {
      if(on.hasSignal() && on.getBooleanValue()){
        firstValue =true;
      }
      if(firstValue && in.hasSignal()){
        pass(first);
        firstValue =false;
        if(alwaysThen){
          pass(then);
        }
      }else{
        // Writes on every update, whether or not in has a new signal.
        pass(then);
      }
		}
    public abstract void pass(Out target);
	}

  class BoolProc extends AbstractProc {
	  public void pass(Out target){
      target.setBooleanValue(in.getBooleanValue());
	  }
	}

  class IntProc extends AbstractProc {
	  public void pass(Out target){
      target.setIntValue(in.getIntValue());
    }
  }

  class DoubleProc extends AbstractProc {
    public void pass(Out target){
      target.setDoubleValue(in.getDoubleValue());
    }

  }

  class StringProc extends AbstractProc {
    public void pass(Out target){
      target.setStringValue(in.getStringValue());
    }

  }

  class ObjectProc extends AbstractProc {
    public void pass(Out target){
      target.setObjectValue(in.getObjectValue());
    }

  }

}
