package fr.telrenex.reactiveinput.devices;

import fr.telrenex.reactiveinput.AbstractDevice;
import fr.telrenex.reactiveinput.Device;
import fr.telrenex.reactiveinput.DeviceUtilities;
import fr.telrenex.reactiveinput.OpenContext;
import fr.telrenex.reactiveinput.Out;
import fr.telrenex.reactiveinput.Processor;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.SysexMessage;
import javax.sound.midi.Transmitter;

/**
 * A device that receives midi (short) messages on a midi IN
 * and routes them to the outports of the device.
 */
public class DMidiIn extends AbstractDevice
    {
    // the out ports of this device, it is not possible add new ones
    // to an instance of this device, it is fixed
    public final Out kbd_pressed;
    public final Out kbd_key;
    public final Out kbd_vel;
    public final Out kbd_ch;
    public final Out ppress_key;
    public final Out ppress_val;
    public final Out ppress_ch;
    public final Out press_key;
    public final Out press_val;
    public final Out press_ch;
    /**
     * Indexed by controller number 0..127. One port per controller, created in the constructor,
     * and none can be added later.
     */
    public final Out[] ctrl_val = new Out[128];
    public final Out prg_num;
    public final Out prg_ch;
    public final Out wheel_val;
    public final Out wheel_ch;
    public final Out sysex;

    // 
    // 'buffered' values: incoming MIDI messages are stored here and only
    //  written to the real out ports in update(). This allows to output only
    //  one time the value of an out port when the midi messages flow is
    //  too high, just before running the processors.
    // 
    
    boolean send_kbd;
    boolean send_kbd_pressed;
    int send_kbd_key;
    int send_kbd_ch;
    double send_kbd_vel;

    boolean send_press;
    int send_press_key;
    int send_press_ch;
    double send_press_val;
    
    boolean send_ppress;
    int send_ppress_key;
    int send_ppress_ch;
    double send_ppress_val;
    
    /**
     * Lets update() skip the controller scan entirely when no control change arrived since the
     * last update.
     */
    boolean send_ctrl_any = false;
    /**
     * Allocated on the first open() and then reused. Until then a control change message would
     * find these arrays null.
     */
    boolean[] send_ctrl = null;
    double[] send_ctrl_val = null; // we could use short values here (if divided by 127)
    
    /**
     * After open(), holds in ascending order the connected_count controller numbers whose out port
     * had connections at that time. update() only writes those ports.
     */
    int[] connected_ctrl = null;
    int connected_count = 0;
    
    boolean send_prg;
    int send_prg_num;
    int send_prg_ch;
    
    boolean send_wheel;
    int send_wheel_ch;
    double send_wheel_val;
    
    boolean send_sysex;
    String send_sysex_val;
    
    // 
    // MIDI commands 
    // 
    
    static final int KEYON_CMD = 0x90;
    /**
     * Compared with ShortMessage.getCommand(), which drops the channel bits, so one constant
     * matches a command on all 16 channels.
     */
    static final int KEYOFF_CMD = 0x80;
    static final int PPRESS_CMD = 0xA0;
    static final int CTRL_CMD = 0xB0;
    static final int PRG_CMD = 0xC0;
    static final int PRESS_CMD = 0xD0;
    static final int WHEEL_CMD = 0xE0;
    
    // the midi device that this device represents
    final MidiDevice mididev;
    
    /**
     * Both are set by open(). The receiver is a MyReceiver bound to this device's buffered fields.
     */
    Transmitter transmitter = null;
    Receiver receiver = null;


    
    public DMidiIn()
        {
        this(null, null);
        }

    /**
     * Creates a device that represents a midi device.
     * 
     * @param name the name of this device
     * @param mididev the device to be represented
     */
    public DMidiIn(String name, MidiDevice mididev)
        {
        super(name);
        this.mididev = mididev;
        // Without a midi device (the no-argument constructor) the device has no description.
        if (mididev != null)
            setInfo(mididev.getDeviceInfo().getDescription(), null);
        // controller values
        Out o = null;
        for (int i = 0; i < 128; i++)
            {
            // Eight controllers per group, both numbered from 1. For example, controller 10
            // becomes "controllers.group2.ctrl3" and controller 127 becomes
            // "controllers.group16.ctrl8".
            String p = "controllers.group" + String.valueOf(i/8 + 1) + ".ctrl" + String.valueOf(i%8 + 1);
            ctrl_val[i] = o = addOut(p, Out.TDOUBLE);
            o.setInfo("Controller value (0 -> 1)", null);
            } // for
        // keyboard press/release
        kbd_pressed = o = addOut("keyboard.pressed", Out.TBOOLEAN);
        o.setInfo("Sends notes on / notes off", null);
        kbd_ch = o = addOut("keyboard.channel", Out.TINTEGER);
        o.setInfo("Channel (0->127)", null);
        kbd_key = o = addOut("keyboard.key", Out.TINTEGER);
        o.setInfo("The key that has been pressed or released (0 -> 127)", null);
        kbd_vel = o = addOut("keyboard.velocity", Out.TDOUBLE);
        o.setInfo("Velocity value for the key that has been pressed (0 -> 1)", null);
        // poly pressure
        ppress_ch = o = addOut("keyboard.polyPressure.channel", Out.TINTEGER);
        o.setInfo("Channel (0->127)", null);
        ppress_key = o = addOut("keyboard.polyPressure.key", Out.TINTEGER);
        o.setInfo("The key for the polyphonic pressure change (0 -> 127)", null);
        ppress_val = o = addOut("keyboard.polyPressure.value", Out.TDOUBLE);
        o.setInfo("New polyphonic pressure value (0 -> 1)", null);
        // channel pressure
        press_ch = o = addOut("keyboard.pressure.channel", Out.TINTEGER);
        o.setInfo("Channel (0->127)", null);
        press_key = o = addOut("keyboard.pressure.key", Out.TINTEGER);
        o.setInfo("The key for the pressure change (0 -> 127)", null);
        press_val = o = addOut("keyboard.pressure.value", Out.TDOUBLE);
        o.setInfo("New pressure value (0 -> 1)", null);
        // program changes
        prg_ch = o = addOut("program.channel", Out.TINTEGER);
        o.setInfo("Channel (0->127)", null);
        prg_num = o = addOut("program.number", Out.TINTEGER);
        o.setInfo("Program (instrument) change (0 -> 127)", null);
        // pitch wheel
        wheel_ch = o = addOut("wheel.channel", Out.TINTEGER);
        o.setInfo("Channel (0->127)", null);
        wheel_val = o = addOut("wheel.value", Out.TDOUBLE);
        o.setInfo("High-precision pitch wheel value (0 -> 1)", null);
        // sysex
        sysex = o = addOut("sysex", Out.TSTRING);
        o.setInfo("'Sysex' vendor-specific message in hexadecimal format", null);
        } // DMidiIn()

    public Device copy()
        {
        // The copy represents the same MidiDevice object, so opening or closing either instance
        // acts on the shared device.
        DMidiIn d = new DMidiIn(getName(), mididev);
        DeviceUtilities.setPrototype(d, DeviceUtilities.getPrototype(this));
        DeviceUtilities.copyPropertyValues(this, d);
        return d;
        }

    /**
     * All instances of this device represent external hardware.
     * @return true always
     */
    public boolean hasExternalInput()
        { return true; }

    /**
     * Opens the device if needed and routes its transmitter into a MyReceiver. Returns this device
     * as its own processor, or null if the device could not be opened or connected.
     */
    public Processor open(OpenContext openArgs)
        {
        try
            {
            if (!mididev.isOpen())
                mididev.open();
            } catch (Exception e)
            {
            setLastError("Unable to open midi device");
            return null;
            } // try
        try
            {
            transmitter = mididev.getTransmitter();
            receiver = new MyReceiver();
            transmitter.setReceiver(receiver);
            } catch (Exception e)
            {
            setLastError("Wasn't able to connect the device's Transmitter to the Receiver");
            // The device is closed here even if it was already open before this call.
            mididev.close();
            return null;
            }
        if (!mididev.isOpen())
            return null;
        if (transmitter == null)
            {
            mididev.close();
            return null;
            } // if
        // The arrays survive a close and reopen, so pending flags from an earlier session stay
        // set.
        if (send_ctrl == null)
            {
            send_ctrl = new boolean[128];
            send_ctrl_val = new double[128];
            connected_ctrl = new int[128];
            }
        // compute connected ctrl ports
        connected_count = 0;
        for (int i = 0; i < 128; i++)
            {
            if (ctrl_val[i].getConnected().length > 0)
                {
                connected_ctrl[connected_count] = i;
                connected_count++;
                } // if
            } // for
        return this;
        } // open()

    public void close()
        {
        if (mididev != null && mididev.isOpen())
            mididev.close();
        }
    
    private static void printMidi(MidiMessage msg)
        {
        byte[] b = msg.getMessage();
        for (int i = 0; i < b.length; i++)
            System.out.print("[" + (b[i] & 0xFF) + "] ");
        System.out.println();
        }

    private static double normalize(int x)
        {
        // Scales a 7-bit data byte to 0..1. For example, 127 becomes 1.0 and 64 becomes about
        // 0.504.
        return ((double)x) / 127;
        }

    // combines two 7-bit data bytes (LSB, MSB) into a 14-bit value scaled to 0..1
    private static double normalize(int x, int y)
        {
        // For example, LSB 0 and MSB 64 give 8192 / 16383, about 0.50003, which is the pitch wheel
        // centre.
        return ((double)((x & 0x7F) | ((y & 0x7F) << 7))) / 0x3FFF;
        }
    
    /**
     * Only the latest message of each kind is kept until update(). A second message of the same
     * kind overwrites the first, and for notes a line is printed when this happens.
     */
    synchronized void processShortMessage(ShortMessage msg)
        {
        int cmd = msg.getCommand();
        switch(cmd)
            {
            // A note-on with velocity 0 is a release, as most keyboards send them.
            case KEYON_CMD:
                if (send_kbd) System.out.println("MIDI INPUT: One note event has been missed !");
                send_kbd           = true;
                send_kbd_pressed   = msg.getData2() != 0;
                send_kbd_ch        = msg.getChannel();
                send_kbd_key       = msg.getData1();
                send_kbd_vel       = normalize(msg.getData2());
                break;
            case KEYOFF_CMD: // here we assume ChannelPressure = 64 and Velocity != 0
                if (send_kbd) System.out.println("MIDI INPUT: One note event has been missed !");
                send_kbd           = true;
                send_kbd_pressed   = false;
                send_kbd_ch        = msg.getChannel();
                send_kbd_key       = msg.getData1();
                send_kbd_vel       = normalize(msg.getData2());
                break;
            case PPRESS_CMD:
                send_ppress        = true;
                send_ppress_ch     = msg.getChannel();
                send_ppress_key    = msg.getData1();
                send_ppress_val    = normalize(msg.getData2());
                break;
            case CTRL_CMD:
                int c = msg.getData1();
                // Keeps the index inside the 128-entry controller arrays.
                if (c < 0 || c > 127)
                    return;
                // The channel is not recorded, so the same controller number on any channel feeds
                // the same port.
                send_ctrl[c]        = true;
                send_ctrl_val[c]     = normalize(msg.getData2());
                send_ctrl_any = true;
                break;
            case PRG_CMD:
                send_prg           = true;
                send_prg_ch        = msg.getChannel();
                send_prg_num       = msg.getData1();
                break;
            case PRESS_CMD:
                // Channel pressure has one data byte, the pressure; it names no key, so the key
                // port gets the unused second byte, 0.
                send_press         = true;
                send_press_ch      = msg.getChannel();
                send_press_key     = msg.getData2();
                send_press_val     = normalize(msg.getData1());
                break;
            case WHEEL_CMD:
                send_wheel         = true;
                send_wheel_ch      = msg.getChannel();
                // For pitch bend, data1 is the low 7 bits and data2 the high 7 bits.
                send_wheel_val     = normalize(msg.getData1(), msg.getData2());
                break;
            }
        }
    
    synchronized void processSysexMessage(SysexMessage msg)
        {
        // The whole message is converted, including its status byte.
        send_sysex_val = getHexString(msg.getMessage());
        send_sysex = true;
        }
    
    private static char[] hexDigits = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
    
    /**
     * Returns a string representing an array of bytes.  The bytes are
     * represented as hexadecimal digits separated by spaces.  For example
     * { 0xF0, 0x72, 0x03 } is represented as "F0 72 03".
     * @param ba The array of bytes to be converted to a string
     * @return A string representing by bytes in <code>ba</code>
     */
    private static String getHexString(byte[] ba)
        {
        // Each byte takes two hex digits plus one separator.
        StringBuffer sb = new StringBuffer(ba.length * 3 + 2);
        for (int i = 0; i < ba.length; i++)
            {
            if (i > 0)
                sb.append(' ');
            // Masking happens before the shift because the byte is sign-extended when promoted to
            // int. For example, 0xF0 is -16 as a byte, and -16 & 0xF0 >> 4 gives 15, which is 'F'.
            sb.append(hexDigits[(ba[i] & 0xF0) >> 4]);
            sb.append(hexDigits[ba[i] & 0x0F]);
            }
        return new String(sb);
        } // getHexString()
    
    /**
     * Writes each group of buffered values to its out ports at most once, then clears the group's
     * flag. Ports are only written when a new message has arrived since the last update.
     */
    public synchronized void update()
        {
        int k;
        if (send_ctrl_any)
            {
            // Controllers that were not connected at open() are never visited, so their pending
            // flags stay set.
            for (int i = 0; i < connected_count; i++)
                {
                k = connected_ctrl[i];
                if (send_ctrl[k])
                    {
                    ctrl_val[k].setDoubleValue(send_ctrl_val[k]);
                    send_ctrl[k] = false;
                    }
                }
            send_ctrl_any = false;
            }
        if (send_kbd)
            {
            kbd_pressed.setBooleanValue(send_kbd_pressed);
            kbd_ch.setIntValue(send_kbd_ch);
            kbd_key.setIntValue(send_kbd_key);
            kbd_vel.setDoubleValue(send_kbd_vel);
            send_kbd = false;
            }
        if (send_ppress)
            {
            ppress_ch.setIntValue(send_ppress_ch);
            ppress_key.setIntValue(send_ppress_key);
            ppress_val.setDoubleValue(send_ppress_val);
            send_ppress = false;
            }            
        if (send_press)
            {
            press_ch.setIntValue(send_press_ch);
            press_key.setIntValue(send_press_key);
            press_val.setDoubleValue(send_press_val);
            send_press = false;
            }
        if (send_prg)
            {
            prg_ch.setIntValue(send_prg_ch);
            prg_num.setIntValue(send_prg_num);
            send_prg = false;
            }
        if (send_wheel)
            {
            wheel_ch.setIntValue(send_wheel_ch);
            wheel_val.setDoubleValue(send_wheel_val);
            send_wheel = false;
            }
        if (send_sysex)
            {
            sysex.setStringValue(send_sysex_val);
            send_sysex = false;
            } // if
        } // update()
    
    /**
     * Feeds incoming messages into the buffered fields. Meta messages and any other message types
     * are ignored.
     */
    class MyReceiver implements Receiver
        {
        /**
         * Nothing to release here. The device itself is closed by DMidiIn.close().
         */
        public void close() { }
        public void send(MidiMessage message, long timeStamp)
            {
            if (message instanceof ShortMessage)
                processShortMessage((ShortMessage)message);
            else if (message instanceof SysexMessage)
                processSysexMessage((SysexMessage)message);
            else if (message instanceof MetaMessage)
                {}
            } // send()
        } // MyReceiver class
    
    } // class
