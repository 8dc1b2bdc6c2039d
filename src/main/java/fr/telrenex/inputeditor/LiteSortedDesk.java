/*
 * Lays the nodes out in one column at x 10, sorted by label, replacing the grid places the base
 * rebuild gave them; the base constructor already calls this rebuild.
 */
package fr.telrenex.inputeditor;

import fr.telrenex.reactiveinput.Configuration;

import java.awt.geom.AffineTransform;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A desk that lays its nodes out in a column, sorted by their labels.
 */
public class LiteSortedDesk extends LiteDesk {

	public LiteSortedDesk(Configuration conf) {
		super(conf);
	}

	public void rebuild() {
		super.rebuild();
		LiteNode[] sorted = getNodes();
		Arrays.sort(sorted, new Comparator() {
			public int compare(Object o1, Object o2) {
				return ((LiteNode) o1).getLabel().compareTo(((LiteNode) o2).getLabel());
			}
		});
		double y = 10;
		for (int i = 0; i < sorted.length; i++) {
			sorted[i].changeTransform(AffineTransform.getTranslateInstance(10, y));
			y += sorted[i].getBounds().getHeight() + 10;
		}
		// Moves the lines after the nodes; null skips any shortcut group.
		invalidate(null);
	}
}
