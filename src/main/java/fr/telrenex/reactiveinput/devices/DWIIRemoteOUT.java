/*
 * Exposes a connected Wii remote as a device whose output slots carry accelerometer, IR light and
 * button values, plus Nunchuk values when a Nunchuk is attached at construction time. The
 * constructor registers this object as the remote's listener, switches on the accelerometer and
 * the extended IR mode, and maps button indexes to their slots. Listener callbacks store each
 * incoming reading in the WIIRemoteData and NunchukData holders and raise change flags. update()
 * copies only the flagged data into the slots and then clears those flags. init() drops pending
 * button flags and forces the movement values out once.
 */
package fr.telrenex.reactiveinput.devices;

import fr.telrenex.reactiveinput.AbstractDevice;
import fr.telrenex.reactiveinput.Device;
import fr.telrenex.reactiveinput.DeviceUtilities;
import fr.telrenex.reactiveinput.OpenContext;
import fr.telrenex.reactiveinput.Out;
import fr.telrenex.reactiveinput.Processor;

import wiiremotej.AccelerationConstants;
import wiiremotej.AnalogStickData;
import wiiremotej.IRLight;
import wiiremotej.NunchukExtension;
import wiiremotej.WiiRemote;
import wiiremotej.WiiRemoteExtension;
import wiiremotej.event.WRAccelerationEvent;
import wiiremotej.event.WRButtonEvent;
import wiiremotej.event.WRCombinedEvent;
import wiiremotej.event.WRExtensionEvent;
import wiiremotej.event.WRIREvent;
import wiiremotej.event.WRNunchukExtensionEvent;
import wiiremotej.event.WRStatusEvent;
import wiiremotej.event.WiiRemoteListener;

/**
 *
 * This code specifies how a Wiimote is open and how it computes its data.
 */
public class DWIIRemoteOUT extends AbstractDevice implements WiiRemoteListener {

    /* Indicate about the existing extensions */
    private enum EXTENSION {

        NONE, NUNCHUK, GUITAR
    };
    /* Indexes of the Wii remote buttons */
    final private int BUTT_A = 0, BUTT_B = 1, BUTT_U = 2, BUTT_D = 3, BUTT_L = 4, BUTT_R = 5, BUTT_M = 6, BUTT_P = 7, BUTT_H = 8, BUTT_1 = 9, BUTT_2 = 10;
    /* Indexes of the Nunchuk buttons */
    final private int BUTT_C = 0, BUTT_Z = 1;
    /**
     * These slots are registered in declaration order as field initializers, after super(name) but
     * before the constructor body runs.
     */
    public Out pitch = addOut("Accelerometers.pitch", Out.TDOUBLE);
    public Out roll = addOut("Accelerometers.roll", Out.TDOUBLE);
    public Out xacc = addOut("Accelerometers.X", Out.TDOUBLE);
    public Out yacc = addOut("Accelerometers.Y", Out.TDOUBLE);
    public Out zacc = addOut("Accelerometers.Z", Out.TDOUBLE);
    public Out still = addOut("Accelerometers.still", Out.TBOOLEAN);
    public Out irL1_X = addOut("IR.L1.x", Out.TDOUBLE);
    public Out irL1_Y = addOut("IR.L1.y", Out.TDOUBLE);
    public Out irL1_S = addOut("IR.L1.size", Out.TDOUBLE);
    public Out irL2_X = addOut("IR.L2.x", Out.TDOUBLE);
    public Out irL2_Y = addOut("IR.L2.y", Out.TDOUBLE);
    public Out irL2_S = addOut("IR.L2.size", Out.TDOUBLE);
    public Out irL3_X = addOut("IR.L3.x", Out.TDOUBLE);
    public Out irL3_Y = addOut("IR.L3.y", Out.TDOUBLE);
    public Out irL3_S = addOut("IR.L3.size", Out.TDOUBLE);
    public Out irL4_X = addOut("IR.L4.x", Out.TDOUBLE);
    public Out irL4_Y = addOut("IR.L4.y", Out.TDOUBLE);
    public Out irL4_S = addOut("IR.L4.size", Out.TDOUBLE);
    /**
     * The nun_* slots stay null unless createExtensionSlots finds a Nunchuk, so every use of them
     * is guarded by the extension check.
     */
    public Out nun_pitch;
    public Out nun_roll;
    public Out nun_xacc;
    public Out nun_yacc;
    public Out nun_zacc;
    public Out nun_still;
    public Out nun_X;
    public Out nun_Y;
    public Out but_A = addOut("Buttons.A", Out.TBOOLEAN);
    public Out but_B = addOut("Buttons.B", Out.TBOOLEAN);
    public Out but_UP = addOut("Buttons.UP", Out.TBOOLEAN);
    public Out but_DOWN = addOut("Buttons.DOWN", Out.TBOOLEAN);
    public Out but_LEFT = addOut("Buttons.LEFT", Out.TBOOLEAN);
    public Out but_RIGHT = addOut("Buttons.RIGHT", Out.TBOOLEAN);
    public Out but_MINUS = addOut("Buttons.MINUS", Out.TBOOLEAN);
    public Out but_PLUS = addOut("Buttons.PLUS", Out.TBOOLEAN);
    public Out but_HOME = addOut("Buttons.HOME", Out.TBOOLEAN);
    public Out but_1 = addOut("Buttons.1", Out.TBOOLEAN);
    public Out but_2 = addOut("Buttons.2", Out.TBOOLEAN);
    /**
     * These are filled together with the other Nunchuk slots and then stored in
     * nunchukButtonsSlots at BUTT_C (0) and BUTT_Z (1).
     */
    public Out but_C;
    public Out but_Z;
    /**
     * copy() hands this same remote to the new device, so both instances end up listening to it.
     */
    private WiiRemote remote;
    /**
     * Holds the latest remote readings; listener callbacks write it and update() reads it.
     */
    private WIIRemoteData data = new WIIRemoteData();
    /**
     * Set by every acceleration event and cleared once update() has written the movement slots;
     * init() sets it so the stored values are pushed at least once.
     */
    private boolean moveDataChanged = false;
    private boolean stillChanged = false;
    /**
     * Set by each IR event whatever its content and cleared at the end of the IR block in
     * update().
     */
    private boolean irDataChanged = false;
    /**
     * Four entries, one per IR light slot group; a null entry leaves that group's slots at their
     * previous values.
     */
    private IRLight[] irLights = new IRLight[4];
    /**
     * Indexed by the BUTT_* constants; its length matches buttonsSlots and data.buttonsData, so
     * update() pairs them by position.
     */
    private boolean[] buttonsChanged = new boolean[11];
    private Out buttonsSlots[] = new Out[11];
    private NunchukData nunchukData = new NunchukData();
    private boolean nunchukMoveDataChanged = false;
    private boolean nunchukStillChanged = false;
    private boolean[] nunchukButtonsChanged = new boolean[2];
    private Out nunchukButtonsSlots[] = new Out[2];
    /**
     * Mirrors the last value passed to setAccelerometers rather than reading the remote's state.
     */
    private boolean accel_enabled = true;
    private boolean ext_enabled = true;
    /**
     * Decided once in createExtensionSlots; extension events and update() only act on Nunchuk data
     * when this is NUNCHUK.
     */
    private EXTENSION extension = EXTENSION.NONE;

    /**
     * If the remote is not connected, the configuration and printout are skipped, but the button
     * map and any extension slots are still built.
     */
    public DWIIRemoteOUT(String name, WiiRemote remote) {
        super(name);
        this.remote = remote;
        remote.addWiiRemoteListener(this);
        // enables the accelerometers
        try {
            // Any exception thrown by the library during setup is printed and construction
            // continues, so the device exists even if setup stopped part way.
            if (remote.isConnected()) {
                if (!remote.isAccelerometerEnabled()) {
                    remote.setAccelerometerEnabled(true);
                }
                // by default, enables the IR but uses the extended mode
                if (!remote.isIRSensorEnabled() || (remote.getIRMode() == WRIREvent.BASIC || remote.getIRMode() == WRIREvent.FULL)) {
                    // The condition covers three cases: IR off, BASIC mode and FULL mode. A sensor
                    // already in EXTENDED mode is left untouched.
                    remote.setIRSensorEnabled(true, WRIREvent.EXTENDED);
                }
                System.out.println("--- Created new WIImote device: WIImote Informations:");
                // The reply arrives asynchronously through statusReported, which prints the
                // battery and continuous-mode lines.
                remote.requestStatus();
                // The calibration constants are only printed here; the outputs use the pitch, roll
                // and acceleration values the library computes.
                AccelerationConstants ac = remote.getAccelerationConstants();
                System.out.println("--- Acceleration constants:");
                System.out.println("--- X0 => " + ac.xZero() + " Y0 => " + ac.yZero() + " Z0 => " + ac.zZero());
                System.out.println("--- XOne => " + ac.xOne() + " YOne => " + ac.yOne() + " ZOne => " + ac.zOne());
                System.out.println("--- IR enabled? : " + remote.isIRSensorEnabled() + " | mode: " + this.getIRModeString(remote.getIRMode()));
                System.out.println("--- Speaker enabled? : " + remote.isSpeakerEnabled());
                System.out.println("--- Speaker muted? : " + remote.isSpeakerMuted());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // init. the buttons array slots
        buttonsSlots[this.BUTT_A] = this.but_A;
        // Each index given to buttonsSlots must match the index buttonInputReceived uses for the
        // same button. Otherwise a press would reach the wrong slot.
        buttonsSlots[this.BUTT_B] = this.but_B;
        buttonsSlots[this.BUTT_U] = this.but_UP;
        buttonsSlots[this.BUTT_D] = this.but_DOWN;
        buttonsSlots[this.BUTT_L] = this.but_LEFT;
        buttonsSlots[this.BUTT_R] = this.but_RIGHT;
        buttonsSlots[this.BUTT_M] = this.but_MINUS;
        buttonsSlots[this.BUTT_P] = this.but_PLUS;
        buttonsSlots[this.BUTT_H] = this.but_HOME;
        buttonsSlots[this.BUTT_1] = this.but_1;
        buttonsSlots[this.BUTT_2] = this.but_2;
        // Runs last, so the Nunchuk slots follow all remote slots. It inspects the extension
        // present at this moment, so an extension attached later adds no slots.
        createExtensionSlots();
    }

    /**
     * Turns an IR mode constant into a name for the printout; any unmatched value yields UNKNOWN.
     */
    private String getIRModeString(int mode) {

        if (mode == WRIREvent.BASIC) {
            return "BASIC";
        }
        if (mode == WRIREvent.EXTENDED) {
            return "EXTENDED";
        }
        if (mode == WRIREvent.FULL) {
            return "FULL";
        }
        return "UNKNOWN";
    }

    /**
     * The flag is stored before the library call, so getAccelerometers reports the requested value
     * even when the call throws and the exception is swallowed.
     */
    public void setAccelerometers(boolean b) {
        accel_enabled = b;
        try {
            remote.setAccelerometerEnabled(b);
        } catch (Exception e) {
        }
    }

    public boolean getAccelerometers() {
        return accel_enabled;
    }

    public void setExtension(boolean b) {
    }

    public boolean getExtension() {
        return false;
    }

    /**
     * Does nothing while the speaker is disabled; exceptions from the library are ignored.
     */
    public void setMuteSpeaker(boolean b) {
        if (remote.isSpeakerEnabled()) {
            try {
                if (b == true) {
                    remote.muteSpeaker();
                } else {
                    remote.unmuteSpeaker();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Read straight from the remote, unlike the accelerometer flag, which is cached.
     */
    public boolean getMuteSpeaker() {
        return remote.isSpeakerMuted();
    }

    /**
     * Returns 0 while the speaker is disabled instead of querying the remote.
     */
    public double getSpeakerVolume() {
        if (remote.isSpeakerEnabled()) {
            return remote.getSpeakerVolume();
        }
        return 0;
    }

    /**
     * Ignored while the speaker is disabled. The value is clamped before sending, so 1.4 is sent
     * as 1 and -0.2 as 0.
     */
    public void setSpeakerVolume(double v) {
        if (remote.isSpeakerEnabled()) {
            try {
                // volume is only in [0,1]
                v = Math.max(Math.min(v, 1), 0);
                remote.setSpeakerVolume(v);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The four LED setters pass zero-based indexes 0 to 3 for LEDs 1 to 4. Errors are swallowed,
     * so a failed change goes unreported.
     */
    public void setLed1(boolean b) {
        try {
            remote.setLEDIlluminated(0, b);
        } catch (Exception e) {
        }
    }

    /**
     * Each getter reads the LED state from the remote rather than from a cached value.
     */
    public boolean getLed1() {
        return remote.isLEDIlluminated(0);
    }

    public void setLed2(boolean b) {
        try {
            remote.setLEDIlluminated(1, b);
        } catch (Exception e) {
        }
    }

    public boolean getLed2() {
        return remote.isLEDIlluminated(1);
    }

    public void setLed3(boolean b) {
        try {
            remote.setLEDIlluminated(2, b);
        } catch (Exception e) {
        }
    }

    public boolean getLed3() {
        return remote.isLEDIlluminated(2);
    }

    public void setLed4(boolean b) {
        try {
            remote.setLEDIlluminated(3, b);
        } catch (Exception e) {
        }
    }

    public boolean getLed4() {
        return remote.isLEDIlluminated(3);
    }

    /**
     * Create new slots to the Wii Device according to the possible extension
     */
    private void createExtensionSlots() {
        // Only a Nunchuk is recognised. Any other extension, or none, leaves extension at NONE and
        // the Nunchuk fields null.
        if (remote.getExtension() instanceof NunchukExtension) {
            extension = EXTENSION.NUNCHUK;
            nun_pitch = addOut("Nunchuk.Accelerometers.pitch", Out.TDOUBLE);
            nun_roll = addOut("Nunchuk.Accelerometers.roll", Out.TDOUBLE);
            nun_xacc = addOut("Nunchuk.Accelerometers.X", Out.TDOUBLE);
            nun_yacc = addOut("Nunchuk.Accelerometers.Y", Out.TDOUBLE);
            nun_zacc = addOut("Nunchuk.Accelerometers.Z", Out.TDOUBLE);
            nun_still = addOut("Nunchuk.Accelerometers.still", Out.TBOOLEAN);
            nun_X = addOut("Nunchuk.Stick.X", Out.TDOUBLE);
            nun_Y = addOut("Nunchuk.Stick.Y", Out.TDOUBLE);
            but_C = addOut("Nunchuk.Buttons.C", Out.TBOOLEAN);
            but_Z = addOut("Nunchuk.Buttons.Z", Out.TBOOLEAN);
            nunchukButtonsSlots[BUTT_C] = but_C;
            nunchukButtonsSlots[BUTT_Z] = but_Z;
        }
    }

    /**
     * Values come from the remote's callbacks rather than from connected input slots.
     */
    @Override
    public boolean hasExternalInput() {
        return true;
    }

    /**
     * The copy is built on the same remote and registers itself as a second listener. It also
     * reruns the constructor's configuration and printout, then carries over the info and
     * prototype.
     */
    @Override
    public Device copy() {
        DWIIRemoteOUT d = new DWIIRemoteOUT(getName(), this.remote);
        d.setInfo(getInfo());
        DeviceUtilities.setPrototype(d, DeviceUtilities.getPrototype(this));
        return d;
    }

    /**
     * Returns null when the base open fails or when the remote is missing or disconnected, even if
     * the base open succeeded.
     */
    @Override
    public Processor open(OpenContext context) {
        Processor p = super.open(context);
        if (p == null) {
            return null;
        }
        if (remote == null || !remote.isConnected()) {
            return null;
        }
        return p;

    }

    /**
     * Clears pending button flags and sets both movement flags, so the next update writes the
     * stored movement values. irDataChanged is left alone, so IR slots change only after an IR
     * event.
     */
    @Override
    public void init() {
        for (int i = 0; i < 11; i++) {
            buttonsChanged[i] = false;
        }
        if (extension == EXTENSION.NUNCHUK) {
            for (int i = 0; i < 2; i++) {
                nunchukButtonsChanged[i] = false;
            }
        }
        moveDataChanged = true;
        nunchukMoveDataChanged = true;
        update();
    }

    /**
     * Each block writes its slots only when its flag is set and clears the flag afterwards, so an
     * unchanged value is not written again.
     */
    @Override
    public void update() {
        // Movement
        if (moveDataChanged) {
            pitch.setDoubleValue(data.pitch);
            roll.setDoubleValue(data.roll);
            xacc.setDoubleValue(data.Xacc);
            yacc.setDoubleValue(data.Yacc);
            zacc.setDoubleValue(data.Zacc);
            still.setBooleanValue(data.still);
            moveDataChanged = false;
        }
        // Buttons
        for (int i = 0; i < 11; i++) {
            // Here i follows the BUTT_* indexes, so buttonsSlots[i] and data.buttonsData[i] refer
            // to the same button.
            if (buttonsChanged[i]) {
                buttonsSlots[i].setBooleanValue(data.buttonsData[i]);
                buttonsChanged[i] = false;
            }
        }
        // IR
        if (irDataChanged) {
            // A light reported as null keeps its slots at the last value instead of resetting
            // them.
            if (irLights[0] != null) {
                irL1_X.setDoubleValue(irLights[0].getX());
                irL1_Y.setDoubleValue(irLights[0].getY());
                irL1_S.setDoubleValue(irLights[0].getSize());
            }
            if (irLights[1] != null) {
                irL2_X.setDoubleValue(irLights[1].getX());
                irL2_Y.setDoubleValue(irLights[1].getY());
                irL2_S.setDoubleValue(irLights[1].getSize());
            }
            if (irLights[2] != null) {
                irL3_X.setDoubleValue(irLights[2].getX());
                irL3_Y.setDoubleValue(irLights[2].getY());
                irL3_S.setDoubleValue(irLights[2].getSize());
            }
            if (irLights[3] != null) {
                irL4_X.setDoubleValue(irLights[3].getX());
                irL4_Y.setDoubleValue(irLights[3].getY());
                irL4_S.setDoubleValue(irLights[3].getSize());
            }
            irDataChanged = false;
        }
        // NUNCHUK
        if (extension == EXTENSION.NUNCHUK) {
            // Movement
            if (nunchukMoveDataChanged) {
                // The stick X and Y are written under the same flag as the Nunchuk movement
                // values, since extensionInputReceived sets that flag for any Nunchuk event.
                nun_pitch.setDoubleValue(nunchukData.pitch);
                nun_roll.setDoubleValue(nunchukData.roll);
                nun_xacc.setDoubleValue(nunchukData.Xacc);
                nun_yacc.setDoubleValue(nunchukData.Yacc);
                nun_zacc.setDoubleValue(nunchukData.Zacc);
                nun_still.setBooleanValue(nunchukData.still);
                nun_X.setDoubleValue(nunchukData.sX);
                nun_Y.setDoubleValue(nunchukData.sY);
                nunchukMoveDataChanged = false;
            }
            // Buttons
            for (int i = 0; i < 2; i++) {
                if (nunchukButtonsChanged[i]) {

                    // A set flag means the stored state differs from the last value seen, so only
                    // real press or release transitions reach the slot.
                    nunchukButtonsSlots[i].setBooleanValue(nunchukData.buttonsData[i]);
                    nunchukButtonsChanged[i] = false;
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see wiiremotej.event.WiiRemoteListener#IRInputReceived(wiiremotej.event.WRIREvent)
     */
    public void IRInputReceived(WRIREvent evt) {
        // Each position of the event's array overwrites the same position of irLights, null
        // included. The flag is set even when every entry is null.
        IRLight[] lights = evt.getIRLights();
        int i = 0;
        irDataChanged = true;
        for (IRLight light : lights) {
            if (light != null) {
                irLights[i] = light;
            } else {
                irLights[i] = null;
            }
            i++;
        }
    }

    /* (non-Javadoc)
     * @see wiiremotej.event.WiiRemoteListener#accelerationInputReceived(wiiremotej.event.WRAccelerationEvent)
     */
    public void accelerationInputReceived(WRAccelerationEvent evt) {
        // A NaN pitch or roll keeps the previous value, while the accelerations and still are
        // always overwritten. For example, with pitch NaN and roll 0.3, the stored pitch stays as
        // it was and roll becomes 0.3.
        moveDataChanged = true;
        if (!Double.isNaN(evt.getPitch())) {
            data.pitch = evt.getPitch();
        }
        if (!Double.isNaN(evt.getRoll())) {
            data.roll = evt.getRoll();
        }
        data.Xacc = evt.getXAcceleration();
        data.Yacc = evt.getYAcceleration();
        data.Zacc = evt.getZAcceleration();
        // The comparison must happen before data.still is overwritten on the next line; in the
        // reverse order it would always be false.
        stillChanged = (data.still != evt.isStill());
        data.still = evt.isStill();
    }

    /* (non-Javadoc)
     * @see wiiremotej.event.WiiRemoteListener#buttonInputReceived(wiiremotej.event.WRButtonEvent)
     */
    public void buttonInputReceived(WRButtonEvent evt) {
        // a button is flagged as changed only when its pressed state differs from the stored one
        boolean tmp = evt.isPressed(8);
        // The constant passed to isPressed decides which BUTT_* index, and so which slot, each
        // reading goes to.
        if (tmp != data.buttonsData[BUTT_A]) {
            data.buttonsData[BUTT_A] = tmp;
            buttonsChanged[BUTT_A] = true;
        }
        tmp = evt.isPressed(4);
        if (tmp != data.buttonsData[BUTT_B]) {
            data.buttonsData[BUTT_B] = tmp;
            buttonsChanged[BUTT_B] = true;
        }
        tmp = evt.isPressed(1024);
        if (tmp != data.buttonsData[BUTT_D]) {
            data.buttonsData[BUTT_D] = tmp;
            buttonsChanged[BUTT_D] = true;
        }
        tmp = evt.isPressed(2048);
        if (tmp != data.buttonsData[BUTT_U]) {
            data.buttonsData[BUTT_U] = tmp;
            buttonsChanged[BUTT_U] = true;
        }
        tmp = evt.isPressed(256);
        if (tmp != data.buttonsData[BUTT_L]) {
            data.buttonsData[BUTT_L] = tmp;
            buttonsChanged[BUTT_L] = true;
        }
        tmp = evt.isPressed(512);
        if (tmp != data.buttonsData[BUTT_R]) {
            data.buttonsData[BUTT_R] = tmp;
            buttonsChanged[BUTT_R] = true;
        }
        tmp = evt.isPressed(16);
        if (tmp != data.buttonsData[BUTT_M]) {
            data.buttonsData[BUTT_M] = tmp;
            buttonsChanged[BUTT_M] = true;
        }
        tmp = evt.isPressed(4096);
        if (tmp != data.buttonsData[BUTT_P]) {
            data.buttonsData[BUTT_P] = tmp;
            buttonsChanged[BUTT_P] = true;
        }
        tmp = evt.isPressed(128);
        if (tmp != data.buttonsData[BUTT_H]) {
            data.buttonsData[BUTT_H] = tmp;
            buttonsChanged[BUTT_H] = true;
        }
        tmp = evt.isPressed(2);
        if (tmp != data.buttonsData[BUTT_1]) {
            data.buttonsData[BUTT_1] = tmp;
            buttonsChanged[BUTT_1] = true;
        }
        tmp = evt.isPressed(1);
        if (tmp != data.buttonsData[BUTT_2]) {
            data.buttonsData[BUTT_2] = tmp;
            buttonsChanged[BUTT_2] = true;
        }
    }

    /* (non-Javadoc)
     * @see wiiremotej.event.WiiRemoteListener#combinedInputReceived(wiiremotej.event.WRCombinedEvent)
     */
    public void combinedInputReceived(WRCombinedEvent evt) {
    }

    /* (non-Javadoc)
     * @see wiiremotej.event.WiiRemoteListener#disconnected()
     */
    public void disconnected() {
        // Hands this device's remote to FExtWIIRemotes.remoteDisconnected.
        FExtWIIRemotes.remoteDisconnected(remote);
    }

    /* (non-Javadoc)
     * @see wiiremotej.event.WiiRemoteListener#extensionConnected(wiiremotej.WiiRemoteExtension)
     */
    public void extensionConnected(WiiRemoteExtension wrext) {
    }

    /* (non-Javadoc)
     * @see wiiremotej.event.WiiRemoteListener#extensionDisconnected(wiiremotej.WiiRemoteExtension)
     */
    public void extensionDisconnected(WiiRemoteExtension wrext) {
    }

    /* (non-Javadoc)
     * @see wiiremotej.event.WiiRemoteListener#extensionInputReceived(wiiremotej.event.WRExtensionEvent)
     */
    public void extensionInputReceived(WRExtensionEvent evt) {
        // Ignored unless a Nunchuk was found at construction and the event is a Nunchuk event.
        if (extension == EXTENSION.NUNCHUK && evt instanceof WRNunchukExtensionEvent) {
            nunchukMoveDataChanged = true;
            WRNunchukExtensionEvent nevt = ((WRNunchukExtensionEvent) evt);
            WRAccelerationEvent accelEvt = nevt.getAcceleration();
            // Same NaN rule as for the remote: a NaN pitch or roll keeps the previous stored
            // value.
            if (!Double.isNaN(accelEvt.getPitch())) {
                nunchukData.pitch = accelEvt.getPitch();
            }
            if (!Double.isNaN(accelEvt.getRoll())) {
                nunchukData.roll = accelEvt.getRoll();
            }
            nunchukData.Xacc = accelEvt.getXAcceleration();
            nunchukData.Yacc = accelEvt.getYAcceleration();
            nunchukData.Zacc = accelEvt.getZAcceleration();
            // As in accelerationInputReceived, the comparison is taken before the stored still
            // value is replaced.
            nunchukStillChanged = (nunchukData.still != accelEvt.isStill());
            nunchukData.still = accelEvt.isStill();

            // a button is flagged as changed only when its pressed state differs from the stored one
            boolean tmp = nevt.isPressed(1);
            // Z is stored at BUTT_Z (1) and C at BUTT_C (0); update() reaches the matching slot
            // through nunchukButtonsSlots at the same index.
            if (tmp != nunchukData.buttonsData[BUTT_Z]) {
                nunchukData.buttonsData[BUTT_Z] = tmp;
                nunchukButtonsChanged[BUTT_Z] = true;
            }
            tmp = nevt.isPressed(2);
            if (tmp != nunchukData.buttonsData[BUTT_C]) {
                nunchukData.buttonsData[BUTT_C] = tmp;
                nunchukButtonsChanged[BUTT_C] = true;
            }
            // The stick has no change flag of its own; its values reach the slots through
            // nunchukMoveDataChanged, set at the top of this branch.
            AnalogStickData sData = nevt.getAnalogStickData();
            nunchukData.sX = sData.getX();
            nunchukData.sY = sData.getY();
        }
    }

    /* (non-Javadoc)
     * @see wiiremotej.event.WiiRemoteListener#extensionPartiallyInserted()
     */
    public void extensionPartiallyInserted() {
    }

    /* (non-Javadoc)
     * @see wiiremotej.event.WiiRemoteListener#extensionUnknown()
     */
    public void extensionUnknown() {
    }

    /* (non-Javadoc)
     * @see wiiremotej.event.WiiRemoteListener#statusReported(wiiremotej.event.WRStatusEvent)
     */
    public void statusReported(WRStatusEvent evt) {
        // The reported level is halved as a double, so a reported 200 prints as 100.0%.
        System.out.println("--- Battery level: " + (((double) evt.getBatteryLevel()) / 2) + "%");
        System.out.println("--- Continuous: " + evt.isContinuousEnabled());
        System.out.println("--- Remote continuous: " + remote.isContinuousEnabled());
    }

    /**
     * Plain holder for the latest Nunchuk readings; the numbers start at 0 and the flags at false
     * until the first event. Button entries are indexed by BUTT_C and BUTT_Z.
     */
    class NunchukData {

        // move data
        double pitch;
        double roll;
        double Xacc;
        double Yacc;
        double Zacc;
        boolean still;
        // Stick data
        double sX;
        double sY;

        // buttons data (false by default)
        private boolean[] buttonsData = new boolean[2];
    }

    /**
     * Plain holder for the latest remote readings; its values stay at 0 and false until the first
     * events arrive. Button entries are indexed by the BUTT_* constants.
     */
    class WIIRemoteData {

        // move data
        double pitch;
        double roll;
        double Xacc;
        double Yacc;
        double Zacc;
        boolean still;

        // buttons data (false by default)
        private boolean[] buttonsData = new boolean[11];
    }
}
