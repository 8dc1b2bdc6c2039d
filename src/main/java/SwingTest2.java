/*
 * Shows a SwingSet2 panel in a packed frame, then opens an input editor configured over that frame
 * through an OpenContext alone.
 */
import fr.telrenex.inputeditor.JInputEditor;
import fr.telrenex.reactiveinput.Configuration;
import fr.telrenex.reactiveinput.OpenContext;

import javax.swing.JFrame;

import swingset2.SwingSet2;

public class SwingTest2 { 
	static JFrame frame;
	static Configuration c;
	static JInputEditor editor;

	public static void main(String[] args) { 

		SwingSet2 ss2 = new SwingSet2(null);

		frame = swingset2.SwingSet2.createFrame();

		frame.getContentPane().add(ss2);

		// Pack sizes the frame to the panel before it becomes visible.
		frame.pack();
		frame.setVisible(true);

		c = new Configuration(new OpenContext(frame));

		editor = new JInputEditor(c,false);
		editor.setVisible(true);

	}

}
