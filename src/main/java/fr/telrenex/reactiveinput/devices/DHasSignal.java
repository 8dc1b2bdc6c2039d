package fr.telrenex.reactiveinput.devices;

import fr.telrenex.reactiveinput.AbstractMutableDevice;
import fr.telrenex.reactiveinput.In;
import fr.telrenex.reactiveinput.Out;
import fr.telrenex.reactiveinput.Slot;

/**
 * Converts a signal state into a boolean state.
 * Signals are boolean states associated with values. They are used
 * to trigger connected entities (usually when the
 * value changes). Some devices may send signals even if
 * the value does not change (e.g. autoRepeat device).
 * This device sends 'true' if 'in' has a signal, or 'false' in the
 * other case.
 */
public class DHasSignal extends AbstractMutableDevice{
    /**
     * The input type is replaced by the type of whatever is connected, so any kind of slot can be
     * monitored.
     */
    public final In in = addMutableIn("in1",6,true);
    public final Out out = addOut("out",Out.TBOOLEAN);
    boolean signal;

    public DHasSignal(){
        super("hasSignal");
        setInfo("Converts a 'signal' state into a boolean value",
                "This device sends 'true' if 'in' has a signal, or 'false' in the other case. Signals are boolean states associated with values. " +
                "They are used to trigger connected devices (usually when the value changes). Some devices may send signals even if the value does not change (e.g. autoRepeat device)." +
                " Use this device to monitor signals.");
    }

 public Slot[] getMutationTriggers(){return new Slot[]{in};}

  public boolean hasExternalInput(){ return true;}

 public void init(){
      // init always writes the current state; update writes only when it changes.
      signal = in.hasSignal();
      out.setBooleanValue(signal);
  }

  public void mutate(){
      in.setType(in.getConnectedType());
  }

    public void update(){
        // out is written only when the signal state flips from false to true or back.
        if (in.hasSignal()!=signal){
            signal = in.hasSignal();
            out.setBooleanValue(signal);
        }

    }//update
}
