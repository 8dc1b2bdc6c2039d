/*
 * A device registered under the name "DCompare" that adds no slots or behavior of its own.
 */
package fr.telrenex.reactiveinput.devices;

import fr.telrenex.reactiveinput.AbstractDevice;

public class DCompare extends AbstractDevice {
    public DCompare() {
        super("DCompare");
    }
}
