/*
 * Drives an external MIDI output. open fetches a Receiver from the wrapped MidiDevice, and each
 * update turns signals on the two inputs into MIDI messages sent through that receiver. A signal
 * on instrument becomes a program change. A signal on on becomes a note-on or note-off for key 60
 * at velocity 127. Every message is built in one reused ShortMessage on a fixed channel, printed,
 * then sent, and close releases the receiver before closing the device.
 */
package fr.telrenex.reactiveinput.devices;

import fr.telrenex.reactiveinput.AbstractDevice;
import fr.telrenex.reactiveinput.Device;
import fr.telrenex.reactiveinput.DeviceUtilities;
import fr.telrenex.reactiveinput.In;
import fr.telrenex.reactiveinput.OpenContext;
import fr.telrenex.reactiveinput.Processor;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;

/**
 * A device that sends midi (short) messages to a midi OUT
 * given values received on the inports of the device.
 */
public class DMidiOut extends AbstractDevice
    {
    public In instrument = addIn("instrument", In.TINTEGER);
    public In on = addIn("on", In.TBOOLEAN, true);

    MidiDevice mididev;
    private Receiver receiver;
    /**
     * ShortMessage channels run 0 to 15, so 1 addresses the second channel; nothing in this class
     * changes it.
     */
    private int channel = 1;
    ShortMessage msg = new ShortMessage();
    
    public DMidiOut()
        {
        this(null, null);
        }

    public DMidiOut(String name, MidiDevice mididev)
        {
        super(name);
        this.mididev = mididev;
        if (mididev != null)
            setInfo(mididev.getDeviceInfo().getDescription(), null);
        } // DMidiOut()

    public Device copy()
        {
        // The copy wraps the same MidiDevice object, so both devices open and close one piece of
        // hardware.
        DMidiOut d = new DMidiOut(getName(), mididev);
        DeviceUtilities.copyPropertyValues(this, d);
        return d;
        } 
    
    public boolean hasExternalOutput()
        {
        return true;
        }
    
    public Processor open(OpenContext openArgs)
        {
        try
            {
            // With the no-argument constructor mididev is null; the call then throws, and the
            // catch below records the error instead.
            if (!mididev.isOpen())
                mididev.open();
            System.out.println("Max receivers: " + mididev.getMaxReceivers());
            receiver = mididev.getReceiver();
            } catch (Exception e)
            {
            setLastError("Can't open midi device");
            return null;
            } // try()
        if (!mididev.isOpen())
            return null;
        sendInit();
        return this;
        } // open()

    public void close()
        {
        if (receiver != null)
            receiver.close();
        if (mididev != null && mididev.isOpen())
            mididev.close();
        }

    public void update()
        {
        // Both checks must hold, so a program change goes out only when the input has a value and
        // a signal in this update.
        if (instrument.hasValue() && instrument.hasSignal())
            sendProgramChange(instrument.getIntValue());
        
        if (on.hasSignal())
            sendNote(on.getBooleanValue(), 60, 127);
        }
    
    protected void sendNote(boolean play, int note, int velocity)
        {
        System.out.println("+ Sending note " + play);
        try
            {
            if (play)
                msg.setMessage(ShortMessage.NOTE_ON, channel, note, velocity);
            else
                msg.setMessage(ShortMessage.NOTE_OFF, channel, note, velocity);
            printMidi(msg);
            // A timestamp of -1 asks the receiver to deliver the message without timing
            // information.
            receiver.send(msg, -1);
            } catch (Exception e)
            {
            // Out-of-range data, such as a note outside 0-127, or a receiver that was never
            // obtained lands here; the message is dropped and update carries on.
            System.out.println("Exception while sending midi message");
            }
        }
    
    protected void sendProgramChange(int programID)
        {
        System.out.println("+ Changing program " + programID);
        try
            {
            // A program change carries a single data byte, so the second byte is 0.
            msg.setMessage(ShortMessage.PROGRAM_CHANGE, channel, programID, 0);
            printMidi(msg);
            receiver.send(msg, -1);
            } catch (Exception e)
            {
            System.out.println("Exception while sending midi message");
            }
        }
    
    protected void sendInit()
        {
        System.out.println("+ Initializing");
        }
    
    private static void printMidi(MidiMessage msg)
        {
        byte[] b = msg.getMessage();
        for (int i = 0; i < b.length; i++)
            System.out.print("[" + (b[i] & 0xFF) + "] ");
        System.out.println();
        }

    }
