/*
 * Groups the editor desk input device into a class folder and names the context key that holds its
 * desk view.
 */
package fr.telrenex.inputeditor.devices;

import fr.telrenex.reactiveinput.ClassFolder;

/**
 * The editor folder, holding the editor devices.
 */
public class FEditor extends ClassFolder {

    /**
     * DEditorDesk.open looks up its JDeskView under this key and declines to open when nothing is
     * stored there.
     */
    public final static String JDESKVIEW_CONTEXT = "JDESKVIEW";

    public FEditor() {
        super("InputEditor");
        addClasses(new Class[] {
                DEditorDesk.class
        });
    }
}
