/*
 * A standalone Swing window: a tree of book entries that allows one selection at a time, above a
 * read-only HTML pane. Selecting a leaf loads that entry's file URL into the pane, and selecting
 * an inner node shows the help page instead. Every URL is built from the working directory
 * (user.dir), so the HTML files are looked up there at run time. main builds the window, packs it,
 * shows it, and exits the JVM when it is closed.
 */
package fr.telrenex.inputeditor;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

public class TreeDemo extends JFrame {
	private JEditorPane htmlPane;
	/**
	 * Both flags are fixed at false, so the debug prints and the line-style client property stay
	 * off.
	 */
	private static boolean DEBUG = false;
	private URL helpURL;
	private boolean playWithLineStyle = false;
	private String lineStyle = "Angled";

	public TreeDemo() {
		super("TreeDemo");

		//Use the system look and feel.
		try {
			// A failure here is only logged, and construction continues with the current look and
			// feel.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			System.err.println("Couldn't use the cross-platform "
					+ "look and feel: " + e);
		}

		//Create the nodes.
		DefaultMutableTreeNode top =
			new DefaultMutableTreeNode("The Java Series");
		createNodes(top);

		//Create a tree that allows one selection at a time.
		final JTree tree = new JTree(top);
		// With single selection, getLastSelectedPathComponent is the one selected node.
		tree.getSelectionModel().setSelectionMode
		(TreeSelectionModel.SINGLE_TREE_SELECTION);

		//Listen for when the selection changes.
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)
				tree.getLastSelectedPathComponent();

				// Null arrives when the selection is cleared.
				if (node == null) return;

				Object nodeInfo = node.getUserObject();
				// The cast below relies on every leaf holding a BookInfo. A category node with no
				// children would be a leaf holding a String and would raise ClassCastException.
				if (node.isLeaf()) {
					//This is a leaf, display it in the browser.
					BookInfo book = (BookInfo)nodeInfo;
					displayURL(book.bookURL);
					if (DEBUG) {
						System.out.print(book.bookURL + ":  \n    ");
					}
				} else {
					//This is a helper node, display help in browser.
					displayURL(helpURL);
				}
				if (DEBUG) {
					System.out.println(nodeInfo.toString());
				}
			}
		});

		if (playWithLineStyle) {
			tree.putClientProperty("JTree.lineStyle", lineStyle);
		}

		//Create the scroll pane and add the tree (top) to it.
		JScrollPane treeScrollPane = new JScrollPane(tree);

		//Create the HTML viewing pane (bottom).
		htmlPane = new JEditorPane();
		htmlPane.setEditable(false);
		// initHelp must come after htmlPane is created, because it loads the help page into it
		// straight away.
		initHelp();
		JScrollPane htmlScrollPane = new JScrollPane(htmlPane);

		//Put it in a split pane.
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		splitPane.setTopComponent(treeScrollPane);
		splitPane.setBottomComponent(htmlScrollPane);

		Dimension minimumSize = new Dimension(100, 50);
		htmlScrollPane.setMinimumSize(minimumSize);
		treeScrollPane.setMinimumSize(minimumSize);
		// The divider starts 100 pixels from the top; the 100x50 minimum sizes limit how far
		// either pane can be squeezed.
		splitPane.setDividerLocation(100);

		// "Center" is the BorderLayout.CENTER constraint for the content pane.
		getContentPane().add(splitPane, "Center");
	}

	/**
	 * Sets only the title and builds no tree or HTML pane, so the frame stays empty.
	 */
	public TreeDemo (String title) {
		super(title);
	}

	private class BookInfo {
		public String bookName;
		public URL bookURL;
		/**
		 * Computed per instance. Example: with working directory /home/app on Unix and filename
		 * "faq.html", the URL becomes file:/home/app/faq.html.
		 */
		public String prefix = "file:"
				+ System.getProperty("user.dir")
				+ System.getProperty("file.separator");

		public BookInfo(String book, String filename) {
			bookName = book;
			try {
				bookURL = new URL(prefix + filename);
			} catch (MalformedURLException e) {
				System.err.println("Attempted to create a BookInfo "
						+ "with a bad URL: " + bookURL);
				// On a malformed URL the entry keeps a null URL instead of failing construction.
				bookURL = null;
			}
		}

		/**
		 * JTree labels nodes with the user object's toString, so the tree shows bookName.
		 */
		public String toString() {
			return bookName;
		}
	}

	/**
	 * Builds a fixed two-level hierarchy: the root, two category nodes, and BookInfo leaves under
	 * each.
	 */
	private void createNodes(DefaultMutableTreeNode top) {
		DefaultMutableTreeNode category = null;
		DefaultMutableTreeNode book = null;

		category = new DefaultMutableTreeNode("Books for Java Programmers");
		top.add(category);

		//original Tutorial
		book = new DefaultMutableTreeNode(new BookInfo
				("The Java Tutorial: Object-Oriented Programming for the Internet",
						"tutorial.html"));
		category.add(book);

		//Tutorial Continued
		book = new DefaultMutableTreeNode(new BookInfo
				("The Java Tutorial Continued: The Rest of the JDK",
						"tutorialcont.html"));
		category.add(book);

		//JFC Swing Tutorial
		book = new DefaultMutableTreeNode(new BookInfo
				("The JFC Swing Tutorial: A Guide to Constructing GUIs",
						"swingtutorial.html"));
		category.add(book);

		//Java Programming Language
		book = new DefaultMutableTreeNode(new BookInfo
				("The Java Programming Language", "arnold.html"));
		category.add(book);

		//Java FAQ
		book = new DefaultMutableTreeNode(new BookInfo
				("The Java FAQ", "faq.html"));
		category.add(book);

		//Java Class Libraries
		book = new DefaultMutableTreeNode(new BookInfo
				("The Java Class Libraries: An Annotated Reference",
						"chanlee.html"));
		category.add(book);

		//Concurrent Programming in Java
		book = new DefaultMutableTreeNode(new BookInfo
				("Concurrent Programming in Java: Design Principles and Patterns",
						"thread.html"));
		category.add(book);


		category = new DefaultMutableTreeNode("Books for Java Implementers");
		top.add(category);

		//VM
		book = new DefaultMutableTreeNode(new BookInfo
				("The Java Virtual Machine Specification", "vm.html"));
		category.add(book);

		//Language Spec
		book = new DefaultMutableTreeNode(new BookInfo
				("The Java Language Specification", "jls.html"));
		category.add(book);
	}

	private void displayURL(URL url) {
		try {
			// An I/O failure while loading is only logged, and the pane keeps whatever it showed
			// before.
			htmlPane.setPage(url);
		} catch (IOException e) {
			System.err.println("Attempted to read a bad URL: " + url);
		}
	}

	private void initHelp() {
		String s = "TreeDemoHelp.html";
		String s1 = null;
		try {
			// Built the same way as BookInfo.prefix, so the help file is expected in the same
			// directory as the books.
			s1 = "file:" + System.getProperty("user.dir") + System.getProperty("file.separator")+ s;
			if (DEBUG) {
				System.out.println("Help URL is " + s1);
			}
			// If this throws, helpURL stays null and selecting an inner node later passes null to
			// displayURL.
			helpURL = new URL(s1);
			displayURL(helpURL);
		} catch (Exception e) {
			System.err.println("Couldn't create help URL: " + s1);
		}
	}

	public static void main(String[] args) {
		JFrame frame = new TreeDemo();
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Closing the window ends the whole JVM, not just this frame.
				System.exit(0);
			}
		});

		//Display the window.
		frame.pack();
		frame.setVisible(true);
	}
}
