/*
 * Displays the current values of a growing list of input slots in a Swing window, which is either
 * a dialog or a graph view. The slots in use run from ins[0] to ins[lastSlot]. mutate() retypes
 * each slot to its connected type and appends a new slot once the last one is connected, up to
 * MAX_SLOTS. open() builds the window on first use and refreshes it on later opens. update()
 * pushes each slot that has a value to the window according to its type. close() and setDisplay()
 * dispose the window, so the next open rebuilds it.
 */
package fr.telrenex.reactiveinput.devices;

import fr.telrenex.reactiveinput.AbstractMutableDevice;
import fr.telrenex.reactiveinput.DeviceInfo;
import fr.telrenex.reactiveinput.DeviceInfoAdapter;
import fr.telrenex.reactiveinput.In;
import fr.telrenex.reactiveinput.OpenContext;
import fr.telrenex.reactiveinput.Processor;
import fr.telrenex.reactiveinput.Slot;

import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * A Device that displays a list of values in its ui-component
 */
public class DWatcher extends AbstractMutableDevice {

    /**
     * The constructor starts with MIN_SLOTS slots, and addSlots never creates more than MAX_SLOTS.
     */
    public final int MIN_SLOTS = 1;
    public final int MAX_SLOTS = 20;
    public final In[] ins = new In[MAX_SLOTS];
    /**
     * Index of the highest slot in use; it is -1 before the constructor adds the first, and
     * getNumSlots returns lastSlot + 1.
     */
    int lastSlot = -1;
    JWatcher dialog = null;
    /**
     * Value 0 selects the dialog view, which is the default here.
     */
    private WatcherDisplayEnum display = new WatcherDisplayEnum(0);

    public DWatcher() {
        super("watcher");
        addSlots(MIN_SLOTS, false);
        setInfo("Display an array of values from any type in a dialog window", null);

    }

    /**
     * Appends up to num slots after lastSlot and stops at MAX_SLOTS. For example, with lastSlot at
     * 18 and num at 3, only index 19 is created and lastSlot becomes 19.
     */
    protected void addSlots(int num, boolean isMutable) {
        int i = lastSlot + 1;
        for (; i < lastSlot + 1 + num && i < MAX_SLOTS; i++) {
            ins[i] = addMutableIn("in" + (i + 1), 6, false, isMutable);
        }
        lastSlot = i - 1;
    }

    @Override
    public void close() {
        if (dialog != null) {
            dialog.dispose();
            dialog = null;
        }
    }

    public DeviceInfo getDeviceInfo() {
        return new DeviceInfoAdapter() {

            @Override
            public String getDescription() {
                return "Analyzes your network";
            }

            @Override
            public String getHelp() {
                return "Connect output slots you want to watch to the watcher's input slot. You can connect up to " + MAX_SLOTS + " slots.";
            }
        };
    }

    public Slot[] getMutationTriggers() {
        return getIns();
    }

    public int getNumSlots() {
        return lastSlot + 1;
    }

    @Override
    public boolean hasExternalOutput() {
        return true;
    }

    /**
     * Disposing the window makes the next open build the newly chosen view.
     */
    public void setDisplay(WatcherDisplayEnum we) {
        this.display = we;
        if (dialog != null) {
            dialog.dispose();
            dialog = null;
        }
    }

    public WatcherDisplayEnum getDisplay() {
        return this.display;
    }

    /**
     * Besides the base check, at least one slot from ins[0] to ins[lastSlot] must be valid.
     */
    @Override
    public boolean isOpenable() {
        int valid = 0;
        for (int i = 0; i <= lastSlot; i++) {
            if (ins[i].isValid()) {
                valid++;
            }
        }
        return super.isOpenable() && valid != 0;
    }

    /**
     * For example, with three slots and ins[2] connected, ins[3] is added. With 20 slots already,
     * addSlots adds nothing.
     */
    public void mutate() {
        for (int i = 0; i <= lastSlot; i++) {
            ins[i].setType(ins[i].getConnectedType());
        }
        if (ins[lastSlot].isConnected()) {
            addSlots(1, true);
        }
    }

    @Override
    public Processor open(OpenContext c) {
        final Processor p = super.open(c);
        if (p == null) {
            return null;
        }
        // Later opens reuse the existing window and only call updateLayout before showing it
        // again.
        if (dialog == null) {
            // display value 0 selects the dialog view, any other the graph view
            if (display.getValue() == 0) {
                dialog = new JWatcherDialog(this, c.getJFrameValue());
            } else {
                dialog = new JWatcherGraph(this, c.getJFrameValue());
            }

        } else {
            dialog.updateLayout();
        }
        dialog.setVisible(true);
        return p;
    }

    /**
     * Removes slots from the top down and stops at the first connected slot, never removing
     * ins[0]. For example, with lastSlot at 4, num at 3 and ins[3] connected, only ins[4] is
     * removed and lastSlot becomes 3.
     */
    protected void removeSlots(int num) {
        int i = lastSlot;
        for (; i > lastSlot - num
                && i > 0 && !ins[i].isConnected(); i--) {
            remove(ins[i]);
        }
        lastSlot = i;
    }

    /**
     * The resulting count can differ from n, since adding stops at MAX_SLOTS and removing stops at
     * a connected slot.
     */
    public void setNumSlots(int n) {
        if (n > getNumSlots()) {
            addSlots(n - getNumSlots(), true);
        } else if (n < getNumSlots()) {
            removeSlots(getNumSlots() - n);
        }
    }

    /**
     * Uses the window built by open(). A slot without a value leaves its entry unchanged, and a
     * null string is shown as "null".
     */
    @Override
    public void update() {
        for (int i = 0; i <= lastSlot; i++) {
            In in = ins[i];
            String str = null;
            ImageIcon image = null;
            if (in.hasValue()) {
                switch (in.getType()) {
                    case In.TBOOLEAN:
                        dialog.setValue(i, in.getBooleanValue());
                        break;
                    case In.TDOUBLE:
                        dialog.setValue(i, in.getDoubleValue());
                        break;
                    case In.TINTEGER:
                        dialog.setValue(i, in.getIntValue());
                        break;
                    case In.TSTRING:
                        str = in.getStringValue();
                        if (str == null) {
                            str = "null";
                        }
                        dialog.setValue(i, str);
                        break;
                    // Object values go through three branches: an ImageIcon is shown as an image,
                    // a plain Image is wrapped in an ImageIcon, and anything else is shown through
                    // its toString.
                    case 5:
                        if (in.getObjectValue() == null) {
                            str = "null";
                        } else if (in.getObjectValue() instanceof ImageIcon) {
                            image = (ImageIcon) in.getObjectValue();
                        } else if (in.getObjectValue() instanceof Image) {
                            image = new ImageIcon((Image) in.getObjectValue());
                        } else {
                            str = in.getObjectValue().toString();
                        }
                        if (str != null) {
                            dialog.setValue(i, str);
                        } else if (image != null) {
                            dialog.setValue(i, image);
                        }
                        break;
                    default:
                        dialog.setValue(i, "UNKNOWN TYPE");

                }
            }
        }
    }
}
