/*
 * Multiplies two numbers and adapts its slot types to what is connected. mutate, triggered by in1
 * and in2, takes the common type of the two connected types. When that type is integer or double,
 * mutate gives it to both inputs and the output. open then returns an integer or a double
 * processor chosen by in2's type. That processor writes in1 times in2 to out at init and on each
 * update.
 */
package fr.telrenex.reactiveinput.devices;

import fr.telrenex.reactiveinput.AbstractMutableDevice;
import fr.telrenex.reactiveinput.In;
import fr.telrenex.reactiveinput.OpenContext;
import fr.telrenex.reactiveinput.Out;
import fr.telrenex.reactiveinput.Processor;
import fr.telrenex.reactiveinput.Slot;
import fr.telrenex.reactiveinput.SlotType;

public class DMul extends AbstractMutableDevice
    {
    public final In in1 = addMutableIn("in1", In.TDOUBLE, true);
    public final In in2 = addMutableIn("in2", In.TDOUBLE, true);
    public final Out out = addMutableOut("out", Out.TDOUBLE);
    
    public DMul()
        {
        super("mul");
        setInfo("Multiplies two numerical values", null);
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
                return true;
            default:
                return false;
            }
        }
    
    // the mutate call 
    public void mutate()
        {
        int type = SlotType.getSupType(in1.getConnectedType(), in2.getConnectedType());
        switch(type)
            {
            case Slot.TINTEGER:
            case Slot.TDOUBLE:
                break;
            default:
                // Any other common type leaves all three slots with the types they already had.
                return;
            }
        in1.setType(type);
        in2.setType(type);
        out.setType(type);
        }
    
    public Processor open(OpenContext c)
        {
        // if the processor is openable, we must now open the processor
        // with concrete typing relations for its ins/outs
        // here all types are specified for our previous slots
        if (isOpenable() == false) return null;
        // mutate sets all three slots together, so in2's type also stands for in1 and out.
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
    
    // for two ints
    class IntProc implements Processor
        {
        /**
         * Calling update here makes out hold the product as soon as the processor opens.
         */
        public void init() { update(); }
        public void update()
            {
            // Java int multiplication wraps on overflow: 65536 times 65536 gives 0.
            out.setIntValue(in1.getIntValue() * in2.getIntValue());
            } 
        } // class
    
    // for two doubles
    class DoubleProc implements Processor
        {
        public void init() { update(); }
        public void update()
            {
            out.setDoubleValue(in1.getDoubleValue() * in2.getDoubleValue());
            } 
        } // class
    
    } // class
