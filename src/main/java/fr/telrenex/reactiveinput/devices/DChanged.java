/*
 * Emits true on 'out' once when processing starts and then whenever the input value differs from
 * the last value seen. mutate makes the 'in' slot adopt the connected type, and open picks the
 * processor that compares values of that type; a boolean, integer or double type is needed, and
 * any other type makes open return null. Each processor keeps its own last value, which it sets in
 * init.
 */
package fr.telrenex.reactiveinput.devices;

import fr.telrenex.reactiveinput.AbstractMutableDevice;
import fr.telrenex.reactiveinput.In;
import fr.telrenex.reactiveinput.OpenContext;
import fr.telrenex.reactiveinput.Out;
import fr.telrenex.reactiveinput.Processor;
import fr.telrenex.reactiveinput.Slot;

/**
 * A device that emits signals when values change. It works for all main value types (bool, int, double).
 */
public class DChanged extends AbstractMutableDevice {
    public final In in = addMutableIn("in", 6, true);
    public final Out out = addOut("out", Out.TBOOLEAN);

    public DChanged() {
        super("changed");
        setInfo("Sends true signals everytime a value changes", null);
    }

    public Slot[] getMutationTriggers() {
        return new Slot[]{in};
    }

    public void mutate() {
        // A connected type of 0 becomes 6, which matches none of the cases in open, so the device
        // then has no processor.
        int in_t = in.getConnectedType();
        if (in_t == 0) {
            in_t = 6;
        }
        in.setType(in_t);
    }

    public Processor open(OpenContext context) {
        if (!isOpenable())
            return null;
        switch (in.getType()) {
            case In.TBOOLEAN:
                return new BoolProc();
            case In.TINTEGER:
                return new IntProc();
            case In.TDOUBLE:
                return new DoubleProc();
        }
        return null;
    }

    class DoubleProc implements Processor {
        double current;

        public void init() {
            // The starting value is recorded and true is sent at once, so downstream gets a signal
            // even before any change.
            current = in.getDoubleValue();
            out.setBooleanValue(true);
        }

        public void update() {
            // The value is read on every update, not only when a signal arrives, and the
            // comparison is exact, so 0.1 + 0.2 counts as differing from 0.3. A repeated equal
            // value sends nothing.
            if (in.getDoubleValue() != current) {
                current = in.getDoubleValue();
                out.setBooleanValue(true);
            }
        }
    }

    class IntProc implements Processor {
        int current;

        public void init() {
            current = in.getIntValue();
            out.setBooleanValue(true);
        }

        public void update() {
            if (in.getIntValue() != current) {
                current = in.getIntValue();
                out.setBooleanValue(true);
            }
        }
    }

    class BoolProc implements Processor {
        boolean current;

        public void init() {
            current = in.getBooleanValue();
            out.setBooleanValue(true);
        }

        public void update() {
            if (in.getBooleanValue() != current) {
                current = in.getBooleanValue();
                out.setBooleanValue(true);
            }
        }
    }
}
