/*
 * Delays a value by one tick: each typed processor stores what arrived on 'in' and writes it to
 * 'out' on the following update. mutate gives 'in' and 'out' the type connected to 'in'. open
 * refuses the generic type and picks the processor that matches 'out'. That processor keeps the
 * held value and a pending flag between updates. init runs one update, so a signal present at
 * start is captured for the next tick.
 */
package fr.telrenex.reactiveinput.devices;

import fr.telrenex.reactiveinput.AbstractMutableDevice;
import fr.telrenex.reactiveinput.In;
import fr.telrenex.reactiveinput.OpenContext;
import fr.telrenex.reactiveinput.Out;
import fr.telrenex.reactiveinput.Processor;
import fr.telrenex.reactiveinput.Slot;

public class DDelay extends AbstractMutableDevice {
    public final In in = addMutableIn("in", 6, true);
    public final Out out = addMutableOut("out", 6);

    public DDelay() {
        super("delay");
        setInfo("Delay values to next tick", null);
    }

    public boolean hasExternalInput() {
        return true;
    }

    public Slot[] getMutationTriggers() {
        return new Slot[] { in };
    }

    /**
     * Copies the connected type onto both slots so 'out' always carries the same type as 'in'; for
     * example, an int source makes both slots int (2).
     */
    public void mutate() {
        int type = in.getConnectedType();
        // unconnected input falls back to the generic type
        if (type == 0)
            type = 6;
        in.setType(type);
        out.setType(type);
    }

    /**
     * Besides the base checks, opening needs a concrete type on 'out': 0 and the generic 6 are
     * rejected, so an unconnected delay cannot open, because mutate sets it to 6.
     */
    public boolean isOpenable() {
        if (!super.isOpenable())
            return false;
        return out.getType() != 0 && out.getType() != 6;
    }

    public Processor open(OpenContext context) {
        if (!isOpenable())
            return null;
        // slot type codes: 1 boolean, 2 int, 3 double, 4 string, 5 object
        switch (out.getType()) {
        case Out.TBOOLEAN:
            return new BoolProc();
        case Out.TINTEGER:
            return new IntProc();
        case Out.TDOUBLE:
            return new DoubleProc();
        case Out.TSTRING:
            return new StringProc();
        case 5:
            return new ObjectProc();
        }
        return null;
    }

    /**
     * Holds one boolean between ticks; passnext is true only while a captured value is still
     * waiting to be sent.
     */
    class BoolProc implements Processor {
        boolean lastvalue;
        boolean passnext = false;

        public void init() {
            update();
        }

        public void update() {
            // The value captured on the previous tick is sent before this tick's input is read,
            // which makes the delay exactly one tick. Trace: on tick 1 'in' signals true, so
            // nothing is sent and true is stored; tick 2, with no signal, sends true and clears
            // the flag; tick 3 sends nothing. With a signal on every tick, each tick sends the
            // value of the tick before.
            if (passnext) {
                out.setBooleanValue(lastvalue);
                passnext = false;
            }
            if (in.hasSignal()) {
                lastvalue = in.getBooleanValue();
                passnext = true;
            }
        }

    }

    class IntProc implements Processor {
        int lastvalue;
        boolean passnext = false;

        public void init() {
            update();
        }

        public void update() {
            if (passnext) {
                out.setIntValue(lastvalue);
                passnext = false;
            }
            if (in.hasSignal()) {
                lastvalue = in.getIntValue();
                passnext = true;
            }
        }

    }

    class DoubleProc implements Processor {
        double lastvalue;
        boolean passnext = false;

        public void init() {
            update();
        }

        public void update() {
            if (passnext) {
                out.setDoubleValue(lastvalue);
                passnext = false;
            }
            if (in.hasSignal()) {
                lastvalue = in.getDoubleValue();
                passnext = true;
            }
        }

    }

    class StringProc implements Processor {
        String lastvalue;
        boolean passnext = false;

        public void init() {
            update();
        }

        public void update() {
            if (passnext) {
                out.setStringValue(lastvalue);
                passnext = false;
            }
            if (in.hasSignal()) {
                lastvalue = in.getStringValue();
                passnext = true;
            }
        }

    }

    class ObjectProc implements Processor {
        Object lastvalue;
        boolean passnext = false;

        public void init() {
            update();
        }

        public void update() {
            if (passnext) {
                out.setObjectValue(lastvalue);
                passnext = false;
            }
            if (in.hasSignal()) {
                lastvalue = in.getObjectValue();
                passnext = true;
            }
        }

    }

}
