package fr.telrenex.lite;

import java.util.Vector;

/**
 * The LiteView interface defines the contract that a Lite view has to fulfill.
 * It must repaint the Lite that has changed, added etc and removed Lites.
 */
public interface LiteView {
/**
 * repaints a Lite on the current view from the root level.
 * @param l the Lite to be updated
 */
	public void repaint(Lite l);
/**
 * repaints the specified Lites on the current view from the root level.
 * @param l the Lites to be updated
 */
	public void repaint(Vector l);
}
