package fr.telrenex.inputeditor.devices;

import fr.telrenex.inputeditor.JDeskView;
import fr.telrenex.inputeditor.LiteDesk;
import fr.telrenex.lite.LiteGhost;
import fr.telrenex.reactiveinput.AbstractDevice;
import fr.telrenex.reactiveinput.In;
import fr.telrenex.reactiveinput.OpenContext;
import fr.telrenex.reactiveinput.Processor;

/**
 * Input device for an Editor desk;
 * interactions are : panx, pany, zoom, and toggled manipulations
 * with both start/stop
 */
public class DEditorDesk extends AbstractDevice {

    /**
     * The associated desk view
     */
    JDeskView view = null;

    /**
     * The associated desk
     */
    LiteDesk desk = null;

    /**
     * The start/stop I/O
     */
    public In use =
        addIn("use", In.TBOOLEAN, true);

    /**
     * The panx I/O
     */
    public In pandx =
        addIn("pan.dx", In.TDOUBLE);
    /**
     * The pany I/O
     */
    public In pandy =
        addIn("pan.dy", In.TDOUBLE);
    /**
     * The zoom I/O
     */
    public In zoom =
        addIn("zoom", In.TDOUBLE);

    /**
     * Zoom/pan feedback state and its LiteGhost
     */
    int zoompanCount = 0;
    /**
     * Created by manipStart as a depth 2 ghost of the current desk, and kept on the view's XOR
     * layer until manipStop.
     */
    LiteGhost zoompanGhost = null;

    /**
     * Constructor
     */
    public DEditorDesk() {
        super("editorDesk");
    }

    /** Gets the desk view from the context and opens the device;
     * returns null when no view is available.
     */
    @Override
    public Processor open(OpenContext context) {
        // gets the View
        view = (JDeskView) context.getValue(FEditor.JDESKVIEW_CONTEXT);
        // Without a JDeskView in the context the device is not opened, and the null result is
        // passed back to the caller.
        if (view == null) {
            return null;
        }
        // and all is done
        return super.open(context);
    }

    /**
     * Is connected to outside ?
     */
    @Override
    public boolean hasExternalOutput() {
        return true;
    }

    /**
     * Starts of manipulations
     */
    protected void manipStart() {
        // A non-null desk marks a manipulation in progress, so a second start while one is running
        // is ignored.
        if (desk != null) {
            return;
        }

        // gets de current desk
        desk = view.currentDesk();
        // With no current desk, desk stays null and later pan, zoom and stop calls do nothing.
        if (desk == null) {
            return;
        }
        zoompanGhost = desk.getGhost(2);
        view.addXOR(zoompanGhost);
    }

    /**
     * Stop of manipulations
     */
    protected void manipStop() {
        if (desk == null) {
            return;
        }
        // Clearing desk first makes any pan or zoom arriving from here on a no-op. The ghost is
        // then pushed back with updateSource, taken off the XOR layer, and the whole view is
        // repainted.
        desk = null;
        zoompanGhost.updateSource();
        view.removeXOR(zoompanGhost);
        view.repaint();
    }

    /**
     * Continuous zoom
     * @param mag magnitude
     */
    protected void zoom(double mag) {
        if (desk == null) {
            return;
        }

        // The zoom is centred on the view centre; the magnitude is passed on unchanged.
        zoompanGhost.zoom(view.getCenter(), mag);
        view.repaintXOR();
    }

    /**
     * Continuous pan
     * @param dx horizontal offset
     * @param dy vertical offset
     */
    protected void pan(double dx, double dy) {
        if (desk == null) {
            return;
        }

        // Offsets are applied as received, with no scaling.
        zoompanGhost.translate(dx, dy);
        view.repaintXOR();
    }

    /**
     * Updates the transducer
     */
    @Override
    public void update() {
        // manipStart ?
        if (use.hasSignal()) {
            // A true value starts a manipulation and a false one stops it. This runs before pan
            // and zoom, so a start and a move in the same update act on the new ghost.
            if (use.getBooleanValue()) {
                manipStart();
            } else {
                // manipStop ?
                manipStop();
            }
        }
        // pan ?
        if ((pandx.hasSignal() || pandy.hasSignal())
            && pandx.hasValue() && pandy.hasValue()) {
            // Either axis signalling is enough to pan, but both inputs must hold a value; the axis
            // that did not signal reuses its last value.
            pan(pandx.getDoubleValue(), pandy.getDoubleValue());
        }
        // zoom ?
        if (zoom.hasSignal()) {
            zoom(zoom.getDoubleValue());
        }
    }
}
