/*
 * Starts the SwingSet demo, then opens an input editor bound to a configuration built around the
 * demo's frame.
 */
import fr.telrenex.inputeditor.JInputEditor;
import fr.telrenex.reactiveinput.Configuration;
import fr.telrenex.reactiveinput.OpenContext;
import fr.telrenex.reactiveinput.devices.FRoot;

import javax.swing.JFrame;

import swingset.SwingSet;

public class SwingTest { 
	static JFrame frame;
	static Configuration c;
	static JInputEditor editor;

	public static void main(String[] args) { 

		SwingSet.main(args);
		// Read only after SwingSet.main has run, since the configuration below needs this frame.
		frame = swingset.SwingSet.frame;

		c = new Configuration(new OpenContext(frame),new FRoot(frame));

		editor = new JInputEditor(c,false);
		editor.setVisible(true);


	}

}
