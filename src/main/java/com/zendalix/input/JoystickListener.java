package com.zendalix.input;

/**
 * An event notification mechanism for Joystick classes. Clients are expected to create class(es)
 * that implement this interface in order to be notified about changes to joystick values.
 */
public interface JoystickListener {

    /**
     * Called after the joystick has changed value.
     * @param joystick reference to joystick component that changed value
     */

    public void joystickChanged(Joystick joystick);

}
