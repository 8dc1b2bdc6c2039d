/*
 * Builds the configurator window around one Configuration and keeps its panels in step with it.
 * The tree lists the configuration root's folders and prototypes; choosing one shows its help, and
 * a double click or Add to desk puts a copy on the JDeskView. The view reports every edit back
 * through changed and selected, which set the status line and rebuild the properties panel, whose
 * editors write through setProperty. Run and Stop open or stop the configuration and switch
 * editing off or on through setEditing, and the File menu replaces, loads or saves the devices.
 */
package fr.telrenex.inputeditor;

import fr.telrenex.inputeditor.devices.FEditor;
import fr.telrenex.reactiveinput.Configuration;
import fr.telrenex.reactiveinput.Device;
import fr.telrenex.reactiveinput.DeviceFolder;
import fr.telrenex.reactiveinput.DeviceFolderContainer;
import fr.telrenex.reactiveinput.DeviceInfo;
import fr.telrenex.reactiveinput.DeviceUtilities;
import fr.telrenex.reactiveinput.Enum;
import fr.telrenex.reactiveinput.OpenContext;
import fr.telrenex.reactiveinput.ReactiveMachine;
import fr.telrenex.reactiveinput.ScriptUtilities;
import fr.telrenex.reactiveinput.Slot;
import fr.telrenex.reactiveinput.SlotType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

/**
 * The input configurator: the folder tree of the prototypes with their help, the desk of the
 * configuration's devices, the properties of the selected device, Run and Stop, and the .ic
 * files. Constructing it shows nothing and leaves the configuration running or not.
 */
public class JInputEditor extends JFrame {

	/**
	 * The configuration being edited; each LiteDesk built here wraps it.
	 */
	protected Configuration conf;
	/** true when the editor is the program: closing it ends the program */
	protected boolean standalone;
	/**
	 * The .ic file last opened or saved; it is null for a new configuration, in which case Save
	 * asks for a file.
	 */
	protected File file;

	protected JDeskView view;
	protected JTree tree;
	protected JEditorPane help = new JEditorPane("text/html", "");
	/**
	 * Rebuilt by selected for each selection, with one row per property of the selected node's
	 * device.
	 */
	protected JPanel properties = new JPanel(new GridBagLayout());
	/**
	 * The single space keeps the label's height while it holds no message.
	 */
	protected JLabel status = new JLabel(" ");
	protected JButton add = new JButton("Add to desk");

	/** Run: opens and starts the configuration */
	public JToggleButton t10 = new JToggleButton("Run");
	/** Stop: stops the configuration and brings back editing */
	public JToggleButton t11 = new JToggleButton("Stop", true);

	public JInputEditor(Configuration conf) {
		// Not standalone, so closing the window only hides it.
		this(conf, false);
	}

	/**
	 * @param standalone closing the window ends the program (else it only hides)
	 */
	public JInputEditor(Configuration conf, boolean standalone) {
		super("Input configurator");
		init(conf, standalone);
	}

	/**
	 * An editor on a new configuration that opens with this window.
	 */
	private JInputEditor(boolean standalone) {
		super("Input configurator");
		init(new Configuration(new OpenContext(this)), standalone);
	}

	public static void main(String[] args) {
		// The optional first argument names a file to open.
		final String name = args.length > 0 ? args[0] : null;
		// The window is built on the event dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JInputEditor editor = new JInputEditor(true);
				editor.setVisible(true);
				// open is called after the window is shown because it sizes the desk's columns
				// from the view's width; at width 0 that gives (0-20)/200 = 0, which is raised to
				// 1.
				if (name != null)
					editor.open(new File(name));
			}
		});
	}

	public Configuration getConfiguration() {
		return conf;
	}

	public JDeskView getDeskView() {
		return view;
	}

	private void init(Configuration conf, boolean standalone) {
		this.conf = conf;
		this.standalone = standalone;
		view = new JDeskView(this);
		// The view is created and given a desk on the configuration before the context and the
		// listeners below refer to it.
		view.setDesk(new LiteDesk(conf));
		// Publishes the view in the configuration's context under FEditor.JDESKVIEW_CONTEXT, when
		// there is a context.
		if (conf.getContext() != null)
			conf.getContext().setValue(FEditor.JDESKVIEW_CONTEXT, view);

		DefaultMutableTreeNode top = new DefaultMutableTreeNode("Devices");
		addFolders(top, conf.getRoot().getSubfolders());
		tree = new JTree(top);
		// Rows are expanded from the bottom up: the rows an expansion inserts come after it, so
		// the indexes still to visit do not move and only the top-level folders open; row 0 is the
		// root.
		for (int i = tree.getRowCount() - 1; i > 0; i--)
			tree.expandRow(i);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				showHelp(getTreeSelection());
			}
		});
		// A double click on a prototype adds it, just as the Add to desk button does.
		tree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2 && getTreeSelection() instanceof Device)
					addPrototype((Device) getTreeSelection());
			}
		});
		add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (getTreeSelection() instanceof Device)
					addPrototype((Device) getTreeSelection());
			}
		});
		help.setEditable(false);
		JPanel left = new JPanel(new BorderLayout());
		left.add(new JScrollPane(help));
		left.add(add, BorderLayout.SOUTH);
		JSplitPane folders = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(tree), left);
		folders.setDividerLocation(320);
		JPanel props = new JPanel(new BorderLayout());
		props.add(properties, BorderLayout.NORTH);
		JScrollPane propsPane = new JScrollPane(props);
		propsPane.setBorder(BorderFactory.createTitledBorder("Properties"));
		JSplitPane right = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, view, propsPane);
		// A resize weight of 1 gives all extra width to the desk view rather than to the
		// properties.
		right.setResizeWeight(1);
		right.setDividerLocation(560);
		JSplitPane main = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, folders, right);
		main.setDividerLocation(240);

		// The group keeps exactly one of Run and Stop selected; setEditing selects the one that
		// matches the state.
		ButtonGroup runStop = new ButtonGroup();
		runStop.add(t10);
		runStop.add(t11);
		t10.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				run();
			}
		});
		t11.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				stop();
			}
		});
		JToolBar toolbar = new JToolBar();
		toolbar.add(t10);
		toolbar.add(t11);

		getContentPane().add(toolbar, BorderLayout.NORTH);
		getContentPane().add(main);
		getContentPane().add(status, BorderLayout.SOUTH);
		setJMenuBar(createMenus());
		// Closing is routed to quit, which exits in standalone mode and otherwise only hides the
		// window.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				quit();
			}

			// Each activation rebuilds the properties panel from the view's selection.
			public void windowActivated(WindowEvent e) {
				selected(view.getSelected());
			}
		});
		setSize(1100, 720);
		updateTitle();
	}

	private JMenuItem item(JMenu menu, String name, int key, ActionListener action) {
		JMenuItem item = new JMenuItem(name);
		// A key of 0 means no shortcut; other keys use the platform's menu modifier.
		if (key != 0)
			item.setAccelerator(KeyStroke.getKeyStroke(key, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		item.addActionListener(action);
		menu.add(item);
		return item;
	}

	private JMenuBar createMenus() {
		JMenuBar bar = new JMenuBar();
		JMenu fileMenu = new JMenu("File");
		item(fileMenu, "New", KeyEvent.VK_N, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				newConfiguration();
			}
		});
		item(fileMenu, "Open...", KeyEvent.VK_O, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				File f = chooseFile(false);
				if (f != null)
					open(f);
			}
		});
		item(fileMenu, "Save", KeyEvent.VK_S, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// With no file yet, save(null) asks for one, as Save as does.
				save(file);
			}
		});
		item(fileMenu, "Save as...", 0, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save(null);
			}
		});
		fileMenu.addSeparator();
		item(fileMenu, standalone ? "Quit" : "Close", KeyEvent.VK_Q, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				quit();
			}
		});
		bar.add(fileMenu);
		JMenu editMenu = new JMenu("Edit");
		item(editMenu, "Delete", 0, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Deleting is refused while the configuration runs.
				if (view.getSelected() != null && !conf.isRunning())
					view.delete(view.getSelected());
			}
		});
		bar.add(editMenu);
		return bar;
	}

	/**
	 * Each folder becomes a tree node that holds its subfolders first, recursively for containers,
	 * and then its own prototypes as leaves.
	 */
	private static void addFolders(DefaultMutableTreeNode parent, DeviceFolder[] folders) {
		for (int i = 0; i < folders.length; i++) {
			DefaultMutableTreeNode node = new Item(folders[i]);
			parent.add(node);
			if (folders[i] instanceof DeviceFolderContainer)
				addFolders(node, ((DeviceFolderContainer) folders[i]).getSubfolders());
			Device[] devices = folders[i].getDevices();
			for (int j = 0; j < devices.length; j++)
				node.add(new Item(devices[j]));
		}
	}

	/** a folder or a prototype of the tree, shown by its name */
	static class Item extends DefaultMutableTreeNode {
		Item(Object o) {
			super(o);
		}

		/**
		 * JTree shows each node's toString, so items show the device or folder name; the user
		 * object must be a Device or a DeviceFolder.
		 */
		public String toString() {
			return userObject instanceof Device ? ((Device) userObject).getName() : ((DeviceFolder) userObject).getName();
		}
	}

	private Object getTreeSelection() {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		// Returns the user object of the selected node: a Device, a DeviceFolder, the root's
		// "Devices" string, or null when nothing is selected.
		return node == null ? null : node.getUserObject();
	}

	private static String html(String s) {
		// The & is escaped before the <, so the &lt; just written is not escaped again; "a<b\nc"
		// becomes "a&lt;b<br>c", and null becomes "".
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>");
	}

	private static String slots(String title, Slot[] slots) {
		// With no slots the section is left out; two slots give "In: x (type), y (type)" in a
		// single paragraph.
		if (slots.length == 0)
			return "";
		String s = "<p><b>" + title + "</b>: ";
		for (int i = 0; i < slots.length; i++)
			s += (i > 0 ? ", " : "") + html(slots[i].getName()) + " (" + SlotType.toString(slots[i].getType()) + ")";
		return s + "</p>";
	}

	/**
	 * Shows the description and help of a prototype, or the name of a folder.
	 */
	protected void showHelp(Object selection) {
		String text = "";
		if (selection instanceof Device) {
			Device d = (Device) selection;
			DeviceInfo info = d.getDeviceInfo();
			text = "<h3>" + html(d.getName()) + "</h3><p>" + html(info.getDescription()) + "</p><p>" + html(info.getHelp()) + "</p>"
					+ slots("In", d.getIns()) + slots("Out", d.getOuts());
		} else if (selection instanceof DeviceFolder) {
			DeviceFolder f = (DeviceFolder) selection;
			// The count covers only the folder's own prototypes, not those of its subfolders.
			text = "<h3>" + html(f.getName()) + "</h3><p>" + f.getDevices().length + " devices</p>";
		}
		// a new document: setText keeps the structure of the last text, such as the list's bullets
		help.setDocument(help.getEditorKit().createDefaultDocument());
		help.setText(text);
		help.setCaretPosition(0);
	}

	/**
	 * Puts a copy of the prototype on the desk, at the centre of the view.
	 */
	public LiteNode addPrototype(Device prototype) {
		// Editing is refused while the configuration runs; the message goes to the status line and
		// null is returned.
		if (conf.isRunning()) {
			changed("Stop the configuration before editing it");
			return null;
		}
		Device copy = prototype.copy();
		// Copying can fail, and the prototype's last error explains why.
		if (copy == null) {
			changed("Cannot copy " + prototype.getName() + ": " + prototype.getLastError());
			return null;
		}
		LiteDesk desk = view.currentDesk();
		Point2D p = desk.toDesk(new Point(20, 20));
		// The search starts at the desk point under view pixel (20,20), with (view width - 20) /
		// 170 as its third argument: a 560-pixel view gives 540/170 = 3, and a narrow one gives at
		// least 1.
		p = desk.freePlace(p.getX(), p.getY(), Math.max(1, (view.getWidth() - 20) / 170));
		LiteNode node = desk.addDevice(copy, p.getX(), p.getY());
		view.select(node);
		changed("Added " + node.getLabel());
		return node;
	}

	/**
	 * Called by the view when the configuration was changed through it.
	 */
	void changed(String message) {
		status.setText(message);
		// The properties are rebuilt too, since the change may concern the selected device.
		selected(view.getSelected());
	}

	/**
	 * Shows the properties of the node's device.
	 */
	void selected(LiteNode node) {
		properties.removeAll();
		// The header label spans both columns; each property then takes a row with its name at
		// weight 0 and its editor at weight 1, so the editors take the extra width.
		if (node != null) {
			final Device device = node.getDevice();
			GridBagConstraints c = new GridBagConstraints();
			c.insets = new Insets(2, 2, 2, 2);
			c.fill = GridBagConstraints.HORIZONTAL;
			c.gridwidth = 2;
			properties.add(new JLabel("<html><b>" + html(node.getLabel()) + "</b> (" + html(device.getName()) + ")</html>"), c);
			String[] names = DeviceUtilities.getProperties(device);
			for (int i = 0; i < names.length; i++) {
				c.gridy = i + 1;
				c.gridwidth = 1;
				c.weightx = 0;
				properties.add(new JLabel(names[i]), c);
				c.weightx = 1;
				properties.add(propertyEditor(device, names[i]), c);
			}
		}
		// The new editors are enabled or disabled to match whether the configuration runs.
		setEditing(!conf.isRunning());
		properties.revalidate();
		properties.repaint();
	}

	/**
	 * Sets a property from its script text, then shows the slots it may have changed.
	 */
	protected boolean setProperty(Device device, String property, String text) {
		// Unchanged text is accepted without setting anything, so a focus loss without an edit
		// neither refreshes the desk nor changes the status line.
		if (text.equals(DeviceUtilities.getGenericPropertyValue(device, property)))
			return true;
		boolean ok = DeviceUtilities.setGenericPropertyValue(device, property, text);
		if (ok) {
			// A property may change the device's slots, so the desk is refreshed before the status
			// shows alias.property = text.
			view.currentDesk().refresh();
			status.setText(conf.getAlias(device) + "." + property + " = " + text);
		} else {
			Toolkit.getDefaultToolkit().beep();
			status.setText("Bad value for " + property + ": " + text);
		}
		return ok;
	}

	/**
	 * A check box for booleans, a list for the Enum choices, a colour or file chooser, else the
	 * script text of the value.
	 */
	protected JComponent propertyEditor(final Device device, final String property) {
		Class type = DeviceUtilities.getPropertyType(device, property);
		final String value = DeviceUtilities.getGenericPropertyValue(device, property);
		if (type == Boolean.TYPE || type == Boolean.class) {
			// Booleans travel as the script words "yes" and "no".
			final JCheckBox box = new JCheckBox("", value.equals("yes"));
			box.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setProperty(device, property, box.isSelected() ? "yes" : "no");
				}
			});
			return box;
		}
		if (Enum.class.isAssignableFrom(type)) {
			String[] choices = new String[0];
			try {
				// The choices come from an instance built with the int constructor and 0; if that
				// fails, the list stays empty.
				choices = ((Enum) type.getConstructor(Integer.TYPE).newInstance(0)).getChoices();
			} catch (Exception e) {
			}
			final JComboBox combo = new JComboBox(choices);
			combo.setSelectedItem(value);
			combo.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setProperty(device, property, String.valueOf(combo.getSelectedItem()));
				}
			});
			return combo;
		}
		if (type == Color.class) {
			// The button shows the colour's script text, with its parsed value as background; both
			// change only when setProperty accepts the chosen colour.
			final JButton button = new JButton(value);
			button.setBackground((Color) ScriptUtilities.toValue(value, Color.class));
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Color color = JColorChooser.showDialog(JInputEditor.this, property, button.getBackground());
					if (color != null && setProperty(device, property, ScriptUtilities.toScriptValue(color))) {
						button.setBackground(color);
						button.setText(ScriptUtilities.toScriptValue(color));
					}
				}
			});
			return button;
		}
		final JTextField field = new JTextField(value, 10);
		final ActionListener apply = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setProperty(device, property, field.getText());
				// After each attempt the field shows the device's value again, so rejected text is
				// replaced by the value in force.
				field.setText(DeviceUtilities.getGenericPropertyValue(device, property));
			}
		};
		field.addActionListener(apply);
		// Leaving the field applies it, just as Enter does.
		field.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				apply.actionPerformed(null);
			}
		});
		if (type != File.class)
			return field;
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(field);
		JButton browse = new JButton("...");
		browse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The chooser starts at the field's path, and the file chosen is applied at once.
				JFileChooser chooser = new JFileChooser(field.getText());
				if (chooser.showOpenDialog(JInputEditor.this) == JFileChooser.APPROVE_OPTION) {
					field.setText(chooser.getSelectedFile().getPath());
					apply.actionPerformed(null);
				}
			}
		});
		panel.add(browse, BorderLayout.EAST);
		return panel;
	}

	/**
	 * Recurses through the container tree, so every nested editor, such as a file field and its
	 * button, follows the state.
	 */
	private static void setEnabled(Component c, boolean enabled) {
		c.setEnabled(enabled);
		if (c instanceof java.awt.Container)
			for (Component child : ((java.awt.Container) c).getComponents())
				setEnabled(child, enabled);
	}

	/**
	 * Editing is possible only while the configuration is stopped.
	 */
	protected void setEditing(boolean editing) {
		// While running, this disables the view's editing, the Add button and every property
		// editor; it selects Stop when editing and Run otherwise, so the buttons match even when
		// run or stop is called directly.
		view.setEditable(editing);
		add.setEnabled(editing);
		setEnabled(properties, editing);
		(editing ? t11 : t10).setSelected(true);
	}

	/**
	 * Opens and starts the configuration, and shows the devices that did not open.
	 */
	public void run() {
		// A configuration already running is not reopened, but the rest still refreshes the list
		// of devices that did not open.
		if (!conf.isRunning()) {
			conf.open();
			conf.start();
		}
		ReactiveMachine machine = conf.getMachine();
		// Devices that did not open are those missing from the machine's devices; with no machine,
		// none count as opened.
		java.util.List opened = Arrays.asList(machine == null ? new Device[0] : machine.getDevices());
		String failed = "";
		LiteNode[] nodes = view.currentDesk().getNodes();
		for (int i = 0; i < nodes.length; i++) {
			Device d = nodes[i].getDevice();
			String error = d.getLastError() == null ? "" : d.getLastError();
			// A node that did not open gets its last error, or an empty text when it has none, so
			// it is still marked; an opened node has its error cleared.
			nodes[i].setError(opened.contains(d) ? null : error);
			if (!opened.contains(d))
				failed += "<li><b>" + html(nodes[i].getLabel()) + "</b>" + (error.length() == 0 ? "" : ": " + html(error)) + "</li>";
		}
		view.repaint();
		setEditing(false);
		// The failures replace the help text; otherwise the help goes back to the tree selection.
		if (failed.length() > 0) {
			help.setText("<h3>Did not open</h3><ul>" + failed + "</ul>");
			status.setText("Running; some devices did not open (see the list)");
		} else {
			showHelp(getTreeSelection());
			status.setText("Running");
		}
	}

	/**
	 * Stops the configuration and brings back editing; nothing happens to a stopped one.
	 */
	public void stop() {
		// Stopping is skipped for a stopped configuration, but editing is still turned on.
		if (conf.isRunning())
			conf.stop();
		setEditing(true);
		status.setText("Stopped");
	}

	private void updateTitle() {
		setTitle("Input configurator" + (file == null ? "" : " - " + file.getName()));
	}

	private File chooseFile(boolean save) {
		JFileChooser chooser = new JFileChooser(file == null ? new File(".") : file);
		int answer = save ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this);
		return answer == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}

	public void newConfiguration() {
		// Stops and closes before removing each device, then gives the view a fresh desk and
		// forgets the file.
		stop();
		conf.close();
		Device[] devices = conf.getDevices();
		for (int i = 0; i < devices.length; i++)
			conf.remove(devices[i]);
		file = null;
		view.setDesk(new LiteDesk(conf));
		showHelp(null);
		updateTitle();
		status.setText("New configuration");
	}

	/**
	 * Replaces the configuration's devices by those of the file, laid out in the columns the view
	 * shows; a file that cannot be read changes nothing.
	 */
	public void open(File f) {
		// An unreadable path is reported before stop is called, so a running configuration keeps
		// running.
		if (!f.isFile() || !f.canRead()) {
			status.setText("Cannot read " + f);
			return;
		}
		stop();
		// load returns false when parts were not found, and the file is kept as the current one
		// even then.
		boolean complete = conf.load(f);
		file = f;
		// Columns are 200 pixels: a 700-pixel view gives (700-20)/200 = 3, and never fewer than 1.
		view.setDesk(new LiteDesk(conf, Math.max(1, (view.getWidth() - 20) / 200)));
		showHelp(null);
		updateTitle();
		status.setText("Opened " + f + (complete ? "" : " (some parts were not found: see the standard error)"));
	}

	/**
	 * Saves into the file, or into one the user chooses when it is null.
	 */
	public void save(File f) {
		if (f == null)
			f = chooseFile(true);
		// A cancelled chooser saves nothing.
		if (f == null)
			return;
		try {
			conf.save(f);
			// The current file and the title change only after a successful save; an IOException
			// shows a dialog and keeps the old file.
			file = f;
			updateTitle();
			status.setText("Saved " + f);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, "Cannot save " + f + ": " + e, "Save", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Ends the program when the editor is the program, else hides the window.
	 */
	public void quit() {
		if (standalone) {
			conf.close();
			// System.exit does not return, so the window is hidden only when the editor is not
			// standalone.
			System.exit(0);
		}
		setVisible(false);
	}
}
