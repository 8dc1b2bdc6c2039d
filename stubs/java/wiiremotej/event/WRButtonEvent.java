/*
 * Stand-in for wiiremotej.event.WRButtonEvent of WiiRemoteJ (Wii remotes over Bluetooth), which no package registry
 * serves. Only the members device DWIIRemoteOUT calls.
 */
package wiiremotej.event;

/**
 * The buttons held down on a remote.
 */
public class WRButtonEvent {
	private final int pressed;

	/**
	 * @param pressed the masks of the buttons held down: TWO 1, ONE 2, B 4, A 8, MINUS 16, HOME 128,
	 *            LEFT 256, RIGHT 512, DOWN 1024, UP 2048, PLUS 4096
	 */
	public WRButtonEvent(int pressed) {
		this.pressed = pressed;
	}

	/**
	 * @return true when every button of the mask is held down
	 */
	public boolean isPressed(int mask) {
		return (pressed & mask) == mask;
	}
}
