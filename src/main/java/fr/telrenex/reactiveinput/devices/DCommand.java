package fr.telrenex.reactiveinput.devices;

import fr.telrenex.reactiveinput.AbstractMutableDevice;
import fr.telrenex.reactiveinput.In;
import fr.telrenex.reactiveinput.Out;
import fr.telrenex.reactiveinput.Slot;

/**
 * Send command information when triggered by an in slot. Commands are
 * declared as a string array. Each In slot name corresponds to the command
 * name. A unique 'command' output send the command when a slot is triggered.
 */
public class DCommand extends AbstractMutableDevice {
    public final int MIN_SLOTS = 1;
    public final int MAX_SLOTS = 20;
    public final Out out = addMutableOut("command", Out.TSTRING);
    /**
     * Holds at most MAX_SLOTS in slots.
     */
    public final In[] ins = new In[MAX_SLOTS];

    String values[] = new String[0];
    int nvalues = 0;
    int nslots = 0;

    public DCommand() {
        super("command");
        setInfo("Send a string command when the corresponding in slot is set to true", null);
    }

    /**
     * @return no mutation triggers
     */
    public Slot[] getMutationTriggers() {
        return new Slot[]{};
    }

    /**
     * Sets the value range for command
     *
     * @param tab array of String for command values
     */
    public void setValues(String[] tab) {
        try {
            values = tab;
            // Slots are rebuilt only when the count changes. New names with the same count keep
            // the old slot names, while update sends the new values.
            if (values.length != nvalues) {
                nvalues = values.length;
                mutate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return user selected list of values
     */
    public String[] getValues() {
        return values;
    }

    /**
     * If the number of values changed, in slots are added or removed.
     */
    public void mutate() {
        // Slots are added or removed only at the end, so slot i stays paired with values[i].
        if (nvalues > nslots) {
            while (nslots < nvalues) {
                ins[nslots] = addMutableIn(values[nslots], In.TBOOLEAN, true);
                nslots++;
            }
        } else {
            while (nslots > nvalues) {
                // remove others
                remove(ins[nslots - 1]);
                nslots--;
            }
        }
    }

    /**
     * @return true if at least one command value is set, and if super.isOpenable()
     */
    public boolean isOpenable() {
        if (!super.isOpenable())
            return false;
        // With no commands there is nothing to send, so the device refuses to open.
        if (nvalues == 0) return false;
        return true;
    }

    /**
     * When a in slots signal arrive, sends the command name to out slot
     */
    public void update() {
        boolean found = false;
        // The first slot holding true wins. Later true slots in the same update are ignored.
        for (int i = 0; !found && i < nslots; i++) {
            if (ins[i].hasValue()) {
                if (ins[i].getBooleanValue()) {
                    found = true;
                    out.setStringValue(values[i]);
                }
            }
        }
    }
}
