/*
 * Sets the system look and feel, keeping the default on failure, then creates and shows the
 * drawing window.
 */
package fr.telrenex.examples.icondraw;

import javax.swing.UIManager;

public class Main
{
	public static void main (String[] args)
    {
		try
		{
			UIManager.setLookAndFeel (UIManager.getSystemLookAndFeelClassName ());
		}
		catch (Exception exc)
		{
			System.err.println ("Couldn't use the cross-platform look and feel: " + exc);
		}		
		JIconDraw frame = new JIconDraw ();
		frame.setVisible (true);
	}
}
