/*
 * Holds pitch, roll and yaw integers with no behavior.
 */
package fr.telrenex.win32input.jwintab;

class ROTATION
{
        int   roPitch;
        int   roRoll;
        int   roYaw;
}
