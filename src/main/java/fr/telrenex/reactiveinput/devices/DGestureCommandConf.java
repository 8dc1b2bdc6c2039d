package fr.telrenex.reactiveinput.devices;

import java.io.Serializable;

/**
 * Serializable holder of the gesture file path. By default it is standard.gsa in the interpreters
 * directory, read when the object is created.
 */
public class DGestureCommandConf implements Serializable {
    String f = DGestureCommand.DEFAULT_INTERPRETERS_DATA + "standard.gsa";
    
    /**
     * sets the name of the corresponding gestures file name<P>
     */
    public void setGestureFileName(String name) {
	f = name;
    }
    
    /**
     * gives the gestures file name<P>
     */
    public String getGestureFileName() {
	return f;
    }

}
