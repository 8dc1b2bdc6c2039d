/*
 * Base class for the drawing tools, which are driven by two boolean inputs, activate and use.
 * update runs a small state machine on each pass. A true activate turns the tool on, and a true
 * use starts an interaction if update_begin accepts it. update_value is then called, a false use
 * ends the interaction through update_end, and a false activate during an interaction cancels it
 * through update_abort. open resets the state and registers the tool with its DrawView, and close
 * unregisters it. The view paints only active tools.
 */
package fr.telrenex.examples.icondraw;

import fr.telrenex.reactiveinput.AbstractDevice;
import fr.telrenex.reactiveinput.Device;
import fr.telrenex.reactiveinput.In;
import fr.telrenex.reactiveinput.OpenContext;
import fr.telrenex.reactiveinput.Processor;

import java.awt.Graphics2D;
import java.awt.Point;

import javax.swing.SwingUtilities;

public abstract class DTool extends AbstractDevice
{
	public final In activate = addIn ("activate", In.TBOOLEAN);
	public final In use = addIn ("use", In.TBOOLEAN);
	
	DrawView view;
	boolean screenCoord = true;
	private boolean is_active;
	/**
	 * Activation state applied at every open; true by default, and changed only through
	 * setActivated.
	 */
	private boolean is_active0 = true;
	boolean is_used = false;
	
	DTool ()
	{
		this (null, null);
	}
	
	DTool (String name, DrawView view)
	{
		super (name);
		this.view = view;
		activate.setInfo ("Shows/hides the tool",
			"A tool is activated by default. Use this slot if you need to deactivate it.");
		use.setInfo ("Begins/ends an interaction",
			"The interaction is validated when the 'use' value changes from 'true' to 'false'. If the tool is deactivated during an interaction, the interaction is canceled.");
	}

	public void close ()
	{
		super.close ();
		if (view != null) view.remove (this);
	}
	
	public Device copy ()
	{
		Device copy = super.copy ();
		// The copy shares this tool's view and name, so it registers with the same DrawView when
		// opened.
		if (copy != null)
		{
			if (copy instanceof DTool)
			{
				((DTool) copy).view = view;
				((DTool) copy).setName (getName ());
			}
		}
		return copy;
	}

	/**
	 * Indicates if the coordinates are relative to the screen or to the view
	 * @return <code>true</code> is the coordinates are relative to the screen <code>false</code> otherwise
	 */
	public boolean getScreenCoordinates ()
	{
		return screenCoord;
	}
	
	public boolean hasExternalOutput ()
	{
		return true;
	}
	
	public boolean isActive ()
	{
		return is_active;
	}
	
	public boolean isUsed ()
	{
		return is_used;
	}
	
	public Processor open (OpenContext oc)
	{
		// Each open starts with no interaction under way and with the configured activation.
		is_active = is_active0;
		is_used = false;
		// Without a view the tool is not opened at all, and null is returned instead of a
		// processor.
		if (view == null) return null;
		if (!view.contains (this)) view.add (this);
		return super.open (oc);
	}

	public abstract void paint (Graphics2D g);

	/**
	 * Indicates if the coordinates are relative to the screen or to the view
	 * @param coord <code>true</code> is the coordinates are relative to the screen <code>false</code> otherwise
	 */
	public void setScreenCoordinates (boolean coord)
	{
		this.screenCoord = coord;
	}

	public void toLocal (Point p)
	{
		// In view coordinates the point is left unchanged.
		if (screenCoord) SwingUtilities.convertPointFromScreen (p, view);
	}
	
	private void printState (String s)
	{
		System.out.println (s + " is_active=" + is_active + " is_used=" + is_used);
	}
	
	public void update ()
	{
		if (!is_active) if (activate.hasSignal ()) if (activate.getBooleanValue ())
		{
			is_active = true;
			update_value (true);
		}
		if (!is_active) return;
		
		// is_used takes whatever update_begin returns, so a refused begin means the use signal is
		// ignored until it rises again.
		if (!is_used) if (use.hasSignal ()) if (use.getBooleanValue ())
		{
			is_used = update_begin ();
			update_value (true);
		}
		
		// Runs on every pass while active, including just after a forced call above, so subclasses
		// must tolerate two calls in one pass.
		update_value (false);
		
		if (is_used)
		{
			if (use.hasSignal ()) if (!use.getBooleanValue ())
			{
				is_used = false;
				update_end ();
			}
		}
		
		// Deactivation is checked last. If use turns false and activate turns false in the same
		// pass, the interaction is ended, not aborted.
		if (activate.hasSignal ()) if (!activate.getBooleanValue ())
		{
			is_active = false;
			if (is_used)
			{
				is_used = false;
				update_abort ();
			}
		}
	}
	
	public abstract void update_abort ();

	public abstract boolean update_begin ();
	
	public abstract void update_end ();
	
	public abstract void update_value (boolean reset);

	public void setActivated (boolean activated)
	{
		this.is_active0 = activated;
	}

	public boolean getActivated ()
	{
		return is_active0;
	}
}
