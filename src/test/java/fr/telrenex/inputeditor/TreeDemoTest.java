package fr.telrenex.inputeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JEditorPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * TreeDemo shows its help page first, then the page of each book selected (pages in the working
 * directory). A page that is not found leaves the previous one shown.
 */
public class TreeDemoTest {

	@Test(timeout = 20000)
	public void eachBookShowsItsPage() throws Exception {
		TreeDemo demo = new TreeDemo();
		JTree tree = (JTree) find(demo.getContentPane(), JTree.class);
		JEditorPane html = (JEditorPane) find(demo.getContentPane(), JEditorPane.class);
		Set<URL> shown = new HashSet<URL>();
		assertTrue(newPage(html, shown).getFile().endsWith("/TreeDemoHelp.html"));
		DefaultMutableTreeNode leaf = ((DefaultMutableTreeNode) tree.getModel().getRoot()).getFirstLeaf();
		for (; leaf != null; leaf = leaf.getNextLeaf()) {
			tree.setSelectionPath(new TreePath(leaf.getPath()));
			URL page = newPage(html, shown);
			assertTrue(leaf + " " + page, page.getFile().endsWith(".html"));
			assertTrue(new File(page.toURI()).isFile());
		}
		assertEquals(10, shown.size());
		demo.dispose();
	}

	/** The page shown once it is one not seen before (pages load in the background), else the last. */
	private static URL newPage(JEditorPane html, Set<URL> shown) throws InterruptedException {
		URL page = html.getPage();
		for (int i = 0; i < 100 && (page == null || shown.contains(page)); i++) {
			Thread.sleep(20);
			page = html.getPage();
		}
		assertTrue("no new page: " + page, shown.add(page));
		return page;
	}

	private static Component find(Container c, Class<?> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) return child;
			if (child instanceof Container) {
				Component found = find((Container) child, type);
				if (found != null) return found;
			}
		}
		return null;
	}
}
