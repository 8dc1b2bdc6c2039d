/*
 * The main window: a split pane with a vertical toolbar of toggle buttons on the left and the
 * DrawView on the right, plus File, Display and Options menus. The constructor builds the
 * interface first, then creates a Configuration rooted at an FRoot that wraps an FIconDraw. It
 * loads that configuration from a file, builds the editor dialog, and opens and starts the
 * configuration. The selected tool is the index of the selected button in the toolbar, and getTool
 * and setTool translate between the two. Quitting stops and closes the configuration before the
 * process exits.
 */
package fr.telrenex.examples.icondraw;

import fr.telrenex.inputeditor.JInputEditor;
import fr.telrenex.reactiveinput.AbstractFolder;
import fr.telrenex.reactiveinput.ClassFolder;
import fr.telrenex.reactiveinput.Configuration;
import fr.telrenex.reactiveinput.OpenContext;
import fr.telrenex.reactiveinput.devices.FRoot;
import fr.telrenex.utils.Loader;

import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class JIconDraw extends JFrame
{
	/**
	 * A relative path, resolved against the working directory.
	 */
	final File confFile = new File ("IC files//IconDraw.ic");
	final DrawView view;
	JInputEditor dialog;
	final JToolBar toolbar;
	final ButtonGroup bg = new ButtonGroup ();
	final AbstractFolder devContainer = new ClassFolder ("Tools");
	final Configuration conf;
	
	JIconDraw ()
	{
		super ("IConDraw");
		setSize (1000, 800);
		this.setLocation (new Point (200, 100));
		view = new DrawView (this);
		toolbar = new JToolBar (SwingConstants.VERTICAL);
		setContentPane (new JSplitPane ()
		{
			{
				setOrientation (JSplitPane.HORIZONTAL_SPLIT);
				setLeftComponent (toolbar);
				setRightComponent (view);
			}
		});
		setJMenuBar (new JMenuBar ()
		{
			{
				add (new JMenu ("File")
				{
					{
						add (new QuitAction (JIconDraw.this));
					}
				});
				add (new JMenu ("Display")
				{
					{
						add (new EraseAction (JIconDraw.this));
					}
				});
				add (new JMenu ("Options")
				{
					{
						add (new ConfigureAction (JIconDraw.this));
					}
				});
			}
		});
		addWindowListener (new WindowAdapter ()
		{
			public void windowClosing (WindowEvent e)
			{
				quit ();
			}
		});
		
		// pack makes the view displayable, so its addNotify has created the canvas before the
		// configuration below is opened.
		pack ();
		view.requestFocus ();

		FRoot root = new FRoot (new FIconDraw (this));
		conf = new Configuration (new OpenContext (this), root);
		conf.load (confFile);
		dialog = new JInputEditor (conf);
				
		if (conf != null)
		{
			conf.open ();
			conf.start ();
		}
	}

	static Insets buttonMargin = new Insets (1, 1, 1, 1);

	/**
	 * Buttons are indexed in the order of these calls. The icon is loaded from
	 * "palette_<name>.gif", and the text is cleared so that only the icon shows.
	 */
	public void addTool (String name, String tooltip, boolean selected)
	{
		JToggleButton b = new JToggleButton (
			name, 
			Loader.loadImage ("palette_" + name + ".gif"), 
			selected);
		b.setToolTipText (tooltip);
		b.setMargin (buttonMargin);
		b.setText (null);
		b.setToolTipText (tooltip);
		bg.add (b);
		toolbar.add (b);
	}
	
	public Configuration getConfiguration ()
	{
		return conf;
	}

	public int getTool ()
	{
		// Every toolbar component is cast to a toggle button. If no button matches the selection,
		// the result is 0.
		for (int i = 0; i < toolbar.getComponentCount (); i++)
		{
			if (((JToggleButton) toolbar.getComponent (i)).getModel () == bg.getSelection ()) return i;
		}
		return 0;
	}

	static class ConfigureAction extends AbstractAction
	{
		private final JIconDraw f;
		
		ConfigureAction (JIconDraw f)
		{
			super ("Configure...");
			this.f = f;
		}
		
		public void actionPerformed (ActionEvent e)
		{
			// The configuration is stopped before the editor dialog is shown.
			if (f.conf != null) f.conf.stop ();
			f.dialog.setVisible (true);
			f.dialog.t11.doClick ();
		}
	}

	public void quit ()
	{
		if (conf != null)
		{
			conf.stop ();
			conf.close ();
		}
		dispose ();
		System.exit (0);
	}

	static class EraseAction extends AbstractAction
	{
		private final JIconDraw f;

		EraseAction (JIconDraw f)
		{
			super ("Erase");
			this.f = f;
		}

		public void actionPerformed (ActionEvent e)
		{
			f.view.eraseAll ();
		}
	}
	
	static class QuitAction extends AbstractAction
	{
		private final JIconDraw f;

		QuitAction (JIconDraw f)
		{
			super ("Quit");
			this.f = f;
		}

		public void actionPerformed (ActionEvent e)
		{
			f.quit ();
		}
	}

    public void setTool (int tool)
    {
		// Out-of-range indexes are clamped: with 3 buttons, 5 becomes 2 and -1 becomes 0.
		if (tool >= bg.getButtonCount ()) tool = bg.getButtonCount () - 1;
		if (tool < 0) tool = 0;
    	bg.setSelected (((JToggleButton) toolbar.getComponent (tool)).getModel (), true);
    }
}
