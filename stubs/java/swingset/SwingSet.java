/*
 * Stand-in for swingset.SwingSet, a Swing demo that no package registry serves. Only the members
 * this project calls: SwingTest runs main, then reads frame.
 */
package swingset;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A small demo window: two buttons, a slider, a scroll pane and a text field, with a label that
 * tells what was last done to them.
 */
public class SwingSet {
	/** The demo window, set before main returns. */
	public static JFrame frame;

	public static void main(String[] args) {
		final JLabel status = new JLabel("Nothing done yet");
		final JTextField field = new JTextField("Text field", 20);
		final JSlider slider = new JSlider(0, 100, 50);
		JTextArea text = new JTextArea(8, 30);
		for (int i = 1; i <= 100; i++)
			text.append("Line " + i + " of the scroll pane\n");
		ActionListener buttons = new ActionListener() {
			int count;
			public void actionPerformed(ActionEvent e) {
				count++;
				status.setText(e.getActionCommand() + " pressed (" + count + " presses)");
			}
		};
		JButton one = new JButton("One");
		JButton two = new JButton("Two");
		one.addActionListener(buttons);
		two.addActionListener(buttons);
		slider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				status.setText("Slider at " + slider.getValue());
			}
		});
		JPanel controls = new JPanel(new GridLayout(0, 1));
		controls.add(one);
		controls.add(two);
		controls.add(slider);
		controls.add(field);
		frame = new JFrame("SwingSet");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(controls, BorderLayout.WEST);
		frame.getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
		frame.getContentPane().add(status, BorderLayout.SOUTH);
		frame.pack();
		frame.setVisible(true);
	}
}
