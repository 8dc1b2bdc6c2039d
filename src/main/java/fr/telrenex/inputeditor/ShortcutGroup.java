/*
 * Links a group of LiteNode objects on a LiteDesk into one vertical chain of LiteShortcut objects.
 * add and remove keep each node's shortcutGroup back-reference in step. invalidate rebuilds the
 * chain: it discards every shortcut, sorts nodes by top edge, and links each node to the next.
 * Each shortcut is registered in four places (both nodes, the desk and this group), and
 * removeShortcut undoes all four.
 */
package fr.telrenex.inputeditor;

import java.util.Enumeration;
import java.util.Vector;

public class ShortcutGroup {

	LiteDesk desk;
	Vector nodes;
	Vector shortcuts = new Vector();

	public ShortcutGroup(LiteDesk d) {
		desk = d;
		nodes = new Vector();
	}

	public ShortcutGroup(LiteDesk d, Vector v) {
		desk = d;
		// The given Vector is used directly, so the caller and this group see each other's
		// changes.
		nodes = v;
	}

	public Vector getShortcuts() {
		return shortcuts;
	}

	public void add(LiteNode n) {
		nodes.add(n);
		n.shortcutGroup = this;
	}

	/**
	 * Only the removed node's own shortcuts are dropped; the remaining nodes are not relinked
	 * until invalidate runs.
	 */
	public void remove(LiteNode n) {
		nodes.remove(n);
		n.shortcutGroup = null;
		for (Enumeration e = n.shortcuts.elements(); e.hasMoreElements();) {
			removeShortcut((LiteShortcut) e.nextElement());
		}
		// a group of one element is always dissolved
		if (nodes.size() == 1) remove((LiteNode) nodes.elementAt(0));
	}

	private void addShortcut(LiteNode n1, LiteNode n2) {
		LiteShortcut s = new LiteShortcut(n1, n2);
		n1.shortcuts.add(s);
		n2.shortcuts.add(s);
		desk.add(0, s);
		shortcuts.add(s);
		s.invalidate();
	}

	private void removeShortcut(LiteShortcut s) {
		s.node1.remove(s);
		s.node2.remove(s);
		desk.remove(s);
		shortcuts.remove(s);
	}

	private void removeAllShortcuts() {
		while (shortcuts.size() > 0) {
			removeShortcut((LiteShortcut) shortcuts.elementAt(0));
		}
	}

	public boolean isEmpty() {
		return shortcuts.isEmpty();
	}

	// selection sort of the nodes by their vertical position on the desk
	private void sortNodes() {
		LiteNode min_node = null;
		// Example: nodes with top y 40, 10, 25 become 10, 40, 25 after j=0 and 10, 25, 40 after
		// j=1. The strict < keeps the earliest of tied nodes.
		for (int j = 0; j < nodes.size() - 1; j++) {
			double min = Double.MAX_VALUE;
			for (int i = j; i < nodes.size(); i++) {
				LiteNode n = (LiteNode) nodes.elementAt(i);
				double y = n.getBoundsFrom(desk).getY();
				if (y < min) {
					min = y;
					min_node = n;
				}
			}
			nodes.remove(min_node);
			nodes.add(j, min_node);
		}
	}

	public void invalidate(LiteNode n) {
	}

	public void invalidate() {
		removeAllShortcuts();
		sortNodes();
		LiteNode n1 = null;
		LiteNode n2 = null;
		// chains each node to the next one
		for (Enumeration e = nodes.elements(); e.hasMoreElements();) {
			// n2 is null only on the first pass, which reads two elements; later passes reuse the
			// previous n2 as n1. Nodes A, B, C yield shortcuts A–B and B–C.
			if (n2 == null) {
				n1 = (LiteNode) e.nextElement();
			} else {
				n1 = n2;
			}
			n2 = (LiteNode) e.nextElement();
			addShortcut(n1, n2);
		}
	}
}
