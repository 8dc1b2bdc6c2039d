package fr.telrenex.reactiveinput.devices;

import fr.telrenex.reactiveinput.AbstractMutableDevice;
import fr.telrenex.reactiveinput.In;
import fr.telrenex.reactiveinput.OpenContext;
import fr.telrenex.reactiveinput.Out;
import fr.telrenex.reactiveinput.Processor;
import fr.telrenex.reactiveinput.Slot;
import fr.telrenex.reactiveinput.SlotType;

// Subtracts in2 from in1; the slot types follow the types connected to the inputs.
public class DMinus extends AbstractMutableDevice
    {
    /**
     * Types 2 and 3 are opened as int and double processors. All three slots are kept on one
     * shared type by mutate().
     */
    public final In in1 = addMutableIn("in1", 6, true);
    public final In in2 = addMutableIn("in2", 6, true);
    public final Out out = addMutableOut("out", 6);

    public DMinus()
        {
        super("minus");
        }

    // the trigger which can run mutate()
    public Slot[] getMutationTriggers()
        {
        return new Slot[] {in1, in2};
        }
    
    // our constraint for opening
    public boolean isOpenable()
        {
        if (super.isOpenable() == false) return false;
        switch(in2.getType())
            {
            case In.TINTEGER:
            case In.TDOUBLE:
            case In.TSTRING:
                return true;
            default:
                return false;
            }
        }
    
    // the mutate call 
    public void mutate()
        {
        // Int and double results are kept; any other supertype sets all three slots to type 6.
        int type = SlotType.getSupType(in1.getConnectedType(), in2.getConnectedType());
        switch(type)
            {
            case Slot.TINTEGER:
            case Slot.TDOUBLE:
                break;
            default:
                type = 6;
            }
        // All slots receive the same type, so one processor can read both inputs and write the
        // output the same way.
        in1.setType(type);
        in2.setType(type);
        out.setType(type);
        }
    
    public Processor open(OpenContext c)
        {
        // if the processor is openable, we must now open the processor
        // with concrete typing relations for its ins/outs
        if (isOpenable() == false) return null;
        // in2 alone decides, which works because mutate() gives all three slots the same type.
        switch(in2.getType())
            {
            case In.TINTEGER:
                return new IntProc();
            case In.TDOUBLE:
                return new DoubleProc();
            default:
                return null;
            }
        }
    
    class IntProc implements Processor
        {
        /**
         * Computes the output immediately so it holds a value before the first input signal.
         */
        public void init() { update(); }
        public void update()
            {
            out.setIntValue(in1.getIntValue() - in2.getIntValue());
            } 
        } // class
    
    class DoubleProc implements Processor
        {
        public void init() { update(); }
        public void update()
            {
            out.setDoubleValue(in1.getDoubleValue() - in2.getDoubleValue());
            } 
        } // class
    
    } // class
