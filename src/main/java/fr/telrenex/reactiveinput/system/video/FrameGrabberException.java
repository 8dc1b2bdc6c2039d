/*
 * Checked exception carrying a message for failures in capture setup or reading.
 */
package fr.telrenex.reactiveinput.system.video;

public class FrameGrabberException extends Exception
{
    public FrameGrabberException(String s)
    {
	super(s);
    }
}
