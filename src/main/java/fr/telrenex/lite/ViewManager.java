package fr.telrenex.lite;

import java.util.Vector;

/**
 * Routes the repaint requests of the lites to the views showing them.
 * A view registers on a root lite with addView; the lites of that tree (and the ones
 * added to it later) share the root's set of views.
 */
public class ViewManager {

	private ViewManager() {}

	/**
	 * Shows a tree in a view: from now on the view is asked to repaint the lites of the tree.
	 * @param root the root of the tree (usually a LiteDesk)
	 * @param view the view
	 */
	public static void addView(Lite root, LiteView view) {
		// A new set, so that the trees sharing the old one are left as they are.
		Vector<LiteView> vs = (root.viewset == null) ? new Vector<LiteView>() : new Vector<LiteView>(root.viewset);
		if (!vs.contains(view)) {
			vs.add(view);
		}
		updateViewsets(root, vs);
	}

	/**
	 * Asks every view of the lite to repaint it.
	 */
	public static void repaint(Lite l) {
		Vector<LiteView> vs = l.viewset;
		if (vs == null) {
			return;
		}
		for (LiteView v : vs) {
			v.repaint(l);
		}
	}

	/**
	 * Sets the views of a lite and of all its descendants.
	 * @param vs the views, <code>null</code> for none
	 */
	public static void updateViewsets(Lite l, Vector<LiteView> vs) {
		l.viewset = vs;
		for (Lite child : l) {
			updateViewsets(child, vs);
		}
	}
}
