/*
 * Repeats a value on 'out' while the boolean 'on' input stays true: it sends once right away,
 * again after the initial delay, and then once every period. A new value on 'in' is passed through
 * at once and restarts the delay. mutate makes the slot types follow what is connected, and open
 * then picks a Proc subclass that copies the value with the matching getter and setter. When 'in'
 * is not connected, NoProc sends true instead. Timing is checked only when update runs, so repeats
 * can come no more often than updates do.
 */
package fr.telrenex.reactiveinput.devices;

import fr.telrenex.reactiveinput.AbstractMutableDevice;
import fr.telrenex.reactiveinput.In;
import fr.telrenex.reactiveinput.OpenContext;
import fr.telrenex.reactiveinput.Out;
import fr.telrenex.reactiveinput.Processor;
import fr.telrenex.reactiveinput.Slot;

/**
 * A device that repeats a value at period until end signal. Period may be different for the initial and
 * repeated signals (see properties).
 */
public class DAutoRepeat extends AbstractMutableDevice {
    public final In in;
    public final In on;
    public final Out out;
    private int delay = 0;
    /**
     * Both values are in milliseconds and are compared against differences of
     * System.currentTimeMillis().
     */
    private int period = 0;

    public DAutoRepeat() {
        super("autoRepeat");

        on = addIn("on", In.TBOOLEAN, true);
        in = addMutableIn("in", 6);
        out = addMutableOut("out", 6);

        setInfo("Auto repeat", "Connect values to 'in' slot and trigger auto-repeat through 'on'. Initial delay (ms) and period (ms) can be adjusted. If no value are specified ('in' not connected), the device will send 'true' values.");
    }

    /**
     * @return delay before first repeat
     */
    public int getDelay() {
        return delay;
    }

    /**
     * Returns all in slots which value may trigger the device mutation
     *
     * @return in, on
     */
    public Slot[] getMutationTriggers() {
        return new Slot[]{in, on};
    }


    /**
     * @return time between 2 repeats
     */
    public int getPeriod() {
        return period;
    }

    public boolean hasExternalInput() {
        return true;
    }

    /**
     * @return true if delay & period are positive, and if super.isOpenable();
     */
    public boolean isOpenable() {
        // Zero is accepted for either value; only negative values block opening.
        if (!super.isOpenable())
            return false;
        if (delay < 0 || period < 0) {
            setLastError("Delay and period should be positive.");
            return false;
        }
        return true;
    }

    /**
     * out follows in, if in is connected, then bool otherwise.
     */
    public void mutate() {
        int in_t = in.getConnectedType();
        // With 'on' unconnected, both slots are reset to type 6 whatever 'in' carries.
        if (!on.isConnected()) {
            in.setType(6);
            out.setType(6);
        } else {
            if (!in.isConnected()) {
                in.setType(6);
                out.setType(Out.TBOOLEAN);
            } else {
                // Only boolean, integer, double, string and type 5 are kept; any other connected
                // type is turned into 6 on both slots.
                switch (in_t) {
                    case In.TBOOLEAN:
                    case In.TINTEGER:
                    case In.TDOUBLE:
                    case In.TSTRING:
                    case 5:
                        break;
                    default:
                        in_t = 6;
                        break;
                }
                in.setType(in_t);
                out.setType(in_t);
            }
        }
    }

    public Processor open(OpenContext context) {
        if (!isOpenable())
            return null;
        // An unconnected 'in' gets NoProc, which emits true, matching the boolean out type that
        // mutate set.
        if (!in.isConnected())
            return new NoProc();
        // A connected 'in' whose type is not one of these cases, such as 6, gets no processor.
        switch (in.getType()) {
            case In.TBOOLEAN:
                return new BoolProc();
            case In.TINTEGER:
                return new IntProc();
            case In.TDOUBLE:
                return new DblProc();
            case In.TSTRING:
                return new StrProc();
            case 5:
                return new ObjProc();
        }
        return null;
    }

    /**
     * Sets delay before first repeat
     */
    public void setDelay(int d) {
        delay = d;
    }

    /**
     * Sets time between 2 repeats
     */
    public void setPeriod(int p) {
        period = p;
    }

    /**
     * @return the system time in millis
     */
    protected static long time() {
        return System.currentTimeMillis();
    }

    class NoProc extends Proc {
        protected void pass() {
            out.setBooleanValue(true);
        }
    }

    class ObjProc extends Proc {
        protected void pass() {
            out.setObjectValue(in.getObjectValue());
        }
    }

    class StrProc extends Proc {
        protected void pass() {
            out.setStringValue(in.getStringValue());
        }
    }

    class DblProc extends Proc {
        protected void pass() {
            out.setDoubleValue(in.getDoubleValue());
        }
    }

    class IntProc extends Proc {
        protected void pass() {
            out.setIntValue(in.getIntValue());
        }
    }

    class BoolProc extends Proc {
        protected void pass() {
            out.setBooleanValue(in.getBooleanValue());
        }
    }

    abstract class Proc implements Processor {
        private boolean _on = false;
        private boolean started = false;
        private boolean pass;
        private long time;
        private long lastTime = 0;

        /**
         * Resetting before update makes a true 'on' at startup count as a change, so the first
         * value is sent at once.
         */
        public void init() {
            _on = false;
            started = false;
            update();
        }

        public void update() {
            time = time();
            pass = false;
            // Only a change of 'on' resets the timer; a repeated true does not restart the delay.
            // A change to false clears started, and since _on is then false, repeating stops.
            if (on.hasSignal() && _on != on.getBooleanValue()) {
                _on = on.getBooleanValue();
                if (_on) {
                    pass = true;
                    lastTime = time;
                }
                started = false;
            }
            // A fresh input value is sent immediately and restarts the initial delay, even when
            // 'on' is false.
            if (in.hasSignal()) {
                pass = true;
                lastTime = time;
                started = false;
            }
            if (_on) {
                if (!started) {
                    // Example with delay 500 and period 100: 'on' turns true at t=0 and sends; an
                    // update at t=500 sends and sets started; after that, updates at t=600, 700
                    // and so on each send.
                    if (time - lastTime >= delay) {
                        pass = true;
                        lastTime = time;
                        started = true;
                    }
                } else {
                    if ((time - lastTime) >= period) {
                        pass = true;
                        lastTime = time;
                    }
                }
            }
            if (pass) {
                pass();
            }
        }

        protected abstract void pass();
    }
}
