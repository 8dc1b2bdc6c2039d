/*
 * Plays notes on a Java Synthesizer from the values on its inputs. open opens the synthesizer,
 * takes one MidiChannel from it, resets that channel, and records whether any of the 128 per-key
 * inputs is connected. update then reads each input that has a signal and calls the matching
 * channel method. The note and velocity inputs only latch values, which later play, pressure and
 * keyboard signals use. In mono mode the class tracks the one sounding key, so a new note first
 * silences the previous one.
 */
package fr.telrenex.reactiveinput.devices;

import fr.telrenex.reactiveinput.AbstractDevice;
import fr.telrenex.reactiveinput.Device;
import fr.telrenex.reactiveinput.DeviceUtilities;
import fr.telrenex.reactiveinput.In;
import fr.telrenex.reactiveinput.OpenContext;
import fr.telrenex.reactiveinput.Processor;

import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.Synthesizer;

/**
 * A device that routes any value received to one of his in
 * ports on a synthesizer.
 */
public class DMidiSynth extends AbstractDevice
    {
    public final In play;
    public final In note;
    public final In velocity;
    public final In pressure;
    public final In volume;
    public final In pitch;
    public final In instrument;
    public final In[] notes = new In[128];

    // the synthesizer that this device uses
    Synthesizer mididev;

    /**
     * Used as an index into getChannels() during open, so setChannel takes effect only at the next
     * open.
     */
    private int channel = 10;
    private MidiChannel midichannel = null;
    private boolean mono = true;
    int cur_note = 60; // cur note
    /**
     * -1 means no note is sounding; open sets it to -1 just before sendInit silences every note.
     */
    int cur_note_on; // the note that is on for mono
    double cur_velocity = 1.0; // cur velocity
    boolean keyboardConnected = false;

    public DMidiSynth()
        {
        this(null, null);
        }

    /**
     * Creates a device that represents a midi synthesizer.
     *
     * @param name the name of this device
     * @param mididev the synthesizer to be represented
     */
    public DMidiSynth(String name, Synthesizer mididev)
        {
        super(name);
        this.mididev = mididev;
        if (mididev != null)
            setInfo(mididev.getDeviceInfo().getDescription(), null);
        // verbs
        play = addIn("play", In.TBOOLEAN);
        play.setInfo("play/ends specified note with specified velocity", null);
        note = addIn("note", In.TINTEGER);
        note.setInfo("0 to 127 (default is 60 = middle C)", null);
        velocity = addIn("velocity", In.TDOUBLE);
        velocity.setInfo("0 to 1 (default is 1)", null);
        pressure = addIn("pressure", In.TDOUBLE);
        pressure.setInfo("0 to 1", null);
        volume = addIn("volume", In.TDOUBLE);
        volume.setInfo("0 to 1", null);
        pitch = addIn("pitch", In.TDOUBLE);
        pitch.setInfo("-1 to 1 (default is 0)", null);
        instrument = addIn("instrument", In.TINTEGER);
        instrument.setInfo("0 to 127 (default is 0)", null);
        // the keyboard
        String[] octs = { "C","C#","D","D#","E","F","F#","G","G#","A","A#","B" };
        for (int i = 0; i < 128; i++)
            {
            int octave = i / 12;
            // Keys are named by octave and semitone: key 61 gives octave 5 and index 1, hence
            // keyboard.oct5.C#; key 127 gives keyboard.oct10.G.
            String id = "keyboard.oct" + String.valueOf(octave) + "." + octs[i - octave * 12];
            this.notes[i] = addIn(id, In.TBOOLEAN);
            }
        } // DMidiSynth()

    public Device copy()
        {
        DMidiSynth d = new DMidiSynth(getName(), mididev);
        DeviceUtilities.setPrototype(d, DeviceUtilities.getPrototype(this));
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
            if (!mididev.isOpen())
                mididev.open();
            // A channel index past the end of the array throws here and is reported like a failed
            // open.
            midichannel = mididev.getChannels()[channel];
            } catch (Exception e)
            {
            setLastError("Can't open midi synthesizer");
            return null;
            } // try()
        if (!mididev.isOpen()) return null;
        // initialize variables
        cur_velocity = 1;
        cur_note_on = -1;
        sendInit();
        // Does an keyboard (note) have connected objects ?
        keyboardConnected = false;
        // Computed once per open, so keys connected afterwards are ignored by update until the
        // device is opened again.
        for (int i = 0; i < 128 && keyboardConnected == false; i++)
            if (notes[i].isConnected())
                keyboardConnected = true;
        return this;
        } // open()

    public void close()
        {
        if (mididev != null && mididev.isOpen())
            mididev.close();
        }    

    public void update()
        {
        // instrument
        if (instrument.hasSignal())
            sendProgramChange(instrument.getIntValue());
        // current note/pitch/velocity/volume
        if (note.hasSignal())
            cur_note = note.getIntValue();
        if (velocity.hasSignal())
            cur_velocity = velocity.getDoubleValue();
        if (volume.hasSignal())
            sendVolume(volume.getDoubleValue());
        if (pitch.hasSignal())
            sendPitch(pitch.getDoubleValue());
        // play
        if (play.hasSignal())
            sendNote(play.getBooleanValue(), cur_note, cur_velocity);
        // pressure
        if (pressure.hasSignal())
            sendPressure(cur_note, pressure.getDoubleValue());
        // keyboard
        if (keyboardConnected)
            for (int i = 0; i < 128; i++)
                if (notes[i].hasSignal())
                    sendNote(notes[i].getBooleanValue(), i, cur_velocity);
        } // update()
    
    protected void sendNote(boolean playing, int note, double x)
        {
        // Velocity 0..1 is scaled to 0..127 and truncated: 1.0 gives 127 and 0.5 gives 63.
        if (playing)
            {
            // Mono trace: play 60 sends noteOn(60) and records 60; play 62 then sends noteOff(60)
            // followed by noteOn(62).
            if (mono && cur_note_on != -1)
                midichannel.noteOff(cur_note_on, (int)(x*127));
            midichannel.noteOn(note, (int)(x*127));
            cur_note_on = note;
            } else
            {
            // In mono mode a release stops whichever key is sounding, not the one passed in;
            // otherwise the key passed in is released.
            if (mono && cur_note_on != -1)
                midichannel.noteOff(cur_note_on, (int)(x*127));
            else
                midichannel.noteOff(note, (int)(x*127));
            cur_note_on = -1;
            }
        }
    
    protected void sendPressure(int note, double pressure)
        {
        midichannel.setPolyPressure(note, (int)(pressure*127));
        }
    
    protected void sendVolume(double volume)
        {
        // Controller 7 is the MIDI channel volume controller; a volume of 0.5 sends 63.
        midichannel.controlChange(7, (int)(volume*127));
        }

    protected void sendProgramChange(int p)
        {
        midichannel.programChange(p);
        }
    
    protected void sendInit()
        {
        // Resets the controllers, silences every note on the channel and selects program 0, so
        // each open starts from the same state.
        midichannel.resetAllControllers();
        midichannel.allNotesOff();
        sendProgramChange(0);
        }
    
    protected void sendPitch(double value)
        {
        // Maps -1..1 onto the 14-bit bend range with 8192 as the centre: -1 gives 1, 0 gives 8192
        // and 1 gives 16383.
        midichannel.setPitchBend((int)(8192.0+value*8191.0));
        }
    
    private static void printMidi(MidiMessage msg)
        {
        byte[] b = msg.getMessage();
        for (int i = 0; i < b.length; i++)
            System.out.print("[" + (b[i] & 0xFF) + "] ");
        System.out.println();
        }

    public boolean getMono()
        { return mono; }
    
    /**
     * sendNote reads this flag on every call, so a change applies to the next note without
     * reopening.
     */
    public void setMono(boolean mono)
        { this.mono = mono; }
 
    public int getChannel()
        { return channel; }
    
    public void setChannel(int channel)
        { this.channel = channel; }
    
    } // class
