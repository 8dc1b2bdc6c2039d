/*
 * Stand-in for swingset2.SwingSet2, a Swing demo that no package registry serves. Only the members
 * this project calls: SwingTest2 builds the panel, puts it in createFrame()'s frame and shows it.
 */
package swingset2;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A small demo panel: buttons, a vertical slider, a list in a scroll pane and a text field, with a
 * label that tells what was last done to them.
 */
public class SwingSet2 extends JPanel {
	static final long serialVersionUID = 1L;

	final JLabel status = new JLabel("Nothing done yet");

	/**
	 * @param title the panel's title, or null for "SwingSet2"
	 */
	public SwingSet2(String title) {
		super(new BorderLayout());
		setBorder(BorderFactory.createTitledBorder(title == null ? "SwingSet2" : title));
		String[] items = new String[60];
		for (int i = 0; i < items.length; i++)
			items[i] = "Item " + (i + 1);
		final JSlider slider = new JSlider(JSlider.VERTICAL, 0, 100, 50);
		slider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				status.setText("Slider at " + slider.getValue());
			}
		});
		JPanel buttons = new JPanel(new FlowLayout());
		String[] names = { "Open", "Save", "Close" };
		for (int i = 0; i < names.length; i++) {
			JButton button = new JButton(names[i]);
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					status.setText(e.getActionCommand() + " pressed");
				}
			});
			buttons.add(button);
		}
		buttons.add(new JTextField("Text field", 12));
		add(buttons, BorderLayout.NORTH);
		add(new JScrollPane(new JList(items)), BorderLayout.CENTER);
		add(slider, BorderLayout.EAST);
		add(status, BorderLayout.SOUTH);
	}

	/**
	 * @return a new, empty frame for the demo
	 */
	public static JFrame createFrame() {
		JFrame frame = new JFrame("SwingSet2");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		return frame;
	}
}
