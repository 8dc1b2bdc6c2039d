/*
 * Draws the editor's desks and lets the pointer edit the configuration shown on the current one. A
 * press picks the item under the pointer and starts one of three manipulations kept in the drag
 * fields: a rubber-band line from an out slot, an XOR ghost of a node, or a pan of the desk.
 * Dragging updates that manipulation, and the release ends it by connecting slots or handing the
 * ghost back, then clears all of that state. Selections, deletions and connections reach the
 * JInputEditor through select and changed, which rebuild its properties panel and status line.
 */
package fr.telrenex.inputeditor;

import fr.telrenex.lite.Lite;
import fr.telrenex.lite.LiteGhost;
import fr.telrenex.lite.LiteView;
import fr.telrenex.lite.LiteXOR;
import fr.telrenex.lite.ViewManager;
import fr.telrenex.reactiveinput.DeviceInfo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.ToolTipManager;

/**
 * Shows the desks of the editor and the ghosts of the manipulations under way (XOR layer).
 * The pointer moves nodes, joins an out slot to an in slot by dragging, pans the desk by
 * dragging the background and zooms it with the wheel; the right button disconnects or deletes.
 */
public class JDeskView extends JComponent implements LiteView {

	/**
	 * Desks shown, painted in order; current indexes the one the pointer edits, and is -1 when
	 * there is none.
	 */
	protected Vector desks = new Vector();
	protected int current = -1;
	/**
	 * XOR items, painted last by paintComponent so they lie above the desks.
	 */
	protected Vector xors = new Vector();
	protected JInputEditor editor;
	protected boolean editable = true;
	/**
	 * The node flagged as selected; the Delete key, the popup and the editor's properties panel
	 * act on it.
	 */
	protected LiteNode selected;

	/** the manipulation under way: the out slot dragged from, the node ghost, the pan */
	protected LiteSlot dragOut;
	/**
	 * Pointer position that ends the rubber-band line; it is set only while dragOut is.
	 */
	protected Point dragPoint;
	protected LiteGhost ghost;
	protected LiteNode ghostNode;
	/**
	 * Pointer position at the last press or drag event, used to compute each drag step; it is null
	 * outside a press.
	 */
	protected Point last;

	public JDeskView(JInputEditor editor) {
		this.editor = editor;
		setPreferredSize(new Dimension(700, 500));
		// Being focusable, together with the requestFocusInWindow on each press, is what lets the
		// key listener below receive Delete.
		setFocusable(true);
		// Registering with the shared ToolTipManager makes Swing call getToolTipText for each
		// pointer position.
		ToolTipManager.sharedInstance().registerComponent(this);
		Mouse mouse = new Mouse();
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		addMouseWheelListener(mouse);
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Delete or Backspace removes the selected node, but only while editing is
				// allowed.
				if (editable && selected != null && (e.getKeyCode() == KeyEvent.VK_DELETE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE))
					delete(selected);
			}
		});
	}

	public void addDesk(LiteDesk desk) {
		desks.add(desk);
		ViewManager.addView(desk, this);
		// The desk just added becomes the one the pointer edits.
		current = desks.size() - 1;
		repaint();
	}

	/**
	 * Shows this desk alone.
	 */
	public void setDesk(LiteDesk desk) {
		// Clearing first and then adding leaves a single desk at index 0 as the current one; the
		// old selection is dropped so the properties panel no longer shows a node of the old desk.
		desks.clear();
		select(null);
		addDesk(desk);
	}

	public LiteDesk currentDesk() {
		// Returns null for an empty view or an index out of range, so callers must check the
		// result.
		return current < 0 || current >= desks.size() ? null : (LiteDesk) desks.get(current);
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public LiteNode getSelected() {
		return selected;
	}

	public void select(LiteNode node) {
		// The old selection's flag is cleared before the new one is set, so at most one node shows
		// as selected; the editor is then told, so its properties panel follows.
		if (selected != null)
			selected.setSelected(false);
		selected = node;
		if (node != null)
			node.setSelected(true);
		if (editor != null)
			editor.selected(node);
		repaint();
	}

	public void delete(LiteNode node) {
		// The selection is cleared before the node leaves the desk, so the properties panel does
		// not keep editing a removed device.
		if (node == selected)
			select(null);
		currentDesk().removeNode(node);
		changed("Deleted " + node.getLabel());
	}

	private void changed(String message) {
		if (editor != null)
			editor.changed(message);
	}

	public void addXOR(LiteXOR x) {
		xors.add(x);
		repaintXOR();
	}

	public void removeXOR(LiteXOR x) {
		xors.remove(x);
		repaintXOR();
	}

	public void repaintXOR() {
		repaint();
	}

	/**
	 * @return the centre of the view, in its own coordinates
	 */
	public Point getCenter() {
		return new Point(getWidth() / 2, getHeight() / 2);
	}

	public void repaint(Lite l) {
		// Repaints the item's bounds with a margin: bounds at (50,40) of size 30x20 repaint
		// (48,38) of size 40x30, so 2 pixels before and 8 after; with no item or no bounds the
		// whole view is repainted.
		Rectangle2D r = l == null ? null : l.getBoundsFrom(null);
		if (r == null)
			repaint();
		else
			repaint(r.getBounds().x - 2, r.getBounds().y - 2, r.getBounds().width + 10, r.getBounds().height + 10);
	}

	public void repaint(Vector l) {
		for (int i = 0; i < l.size(); i++)
			repaint((Lite) l.get(i));
	}

	protected void paintComponent(Graphics g) {
		// Works on a copy of the Graphics, so the rendering hints, stroke and colours set here do
		// not leak to the caller.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setColor(Color.white);
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		for (int i = 0; i < desks.size(); i++) {
			Lite desk = (Lite) desks.get(i);
			// Each desk first draws its shadows in translucent black (alpha 60 out of 255), then
			// its items in black over them.
			g2.setColor(new Color(0, 0, 0, 60));
			desk.paintShadows(g2);
			g2.setColor(Color.black);
			desk.paint(g2);
		}
		// While a link is being drawn, the rubber band runs from the dragged out slot's anchor to
		// the pointer.
		if (dragOut != null && dragPoint != null) {
			g2.setColor(Color.darkGray);
			g2.setStroke(new BasicStroke(2f));
			g2.draw(new Line2D.Double(dragOut.getAnchor(null), dragPoint));
		}
		// A snapshot of the list is iterated; each XOR item gets its own Graphics with its
		// transform, and XOR against white means painting it again at the same place erases it.
		Object[] x = xors.toArray();
		for (int i = 0; i < x.length; i++) {
			Graphics2D gx = (Graphics2D) g2.create();
			gx.transform(((LiteXOR) x[i]).getTransform());
			gx.setColor(LiteXOR.xorColor);
			gx.setStroke(LiteXOR.xorStroke);
			gx.setXORMode(Color.white);
			((LiteXOR) x[i]).paint(gx);
			gx.dispose();
		}
		g2.dispose();
	}

	public String getToolTipText(MouseEvent e) {
		LiteDesk desk = currentDesk();
		// Tooltips are HTML built from whatever the current desk finds under the pointer;
		// returning null shows none.
		Lite l = desk == null ? null : desk.pickAt(e.getX(), e.getY());
		if (l instanceof LiteSlot) {
			LiteSlot s = (LiteSlot) l;
			DeviceInfo info = s.getSlot().getInfo();
			return "<html><b>" + s.getFullName() + "</b> (" + s.getTypeName() + ")"
					+ (info.getDescription() == null ? "" : "<br>" + info.getDescription()) + "</html>";
		}
		if (l instanceof LiteNode) {
			LiteNode n = (LiteNode) l;
			// A node that failed in the last run also shows the error that JInputEditor.run stored
			// on it.
			String d = n.getDevice().getDeviceInfo().getDescription();
			return "<html><b>" + n.getLabel() + "</b>" + (d == null ? "" : "<br>" + d)
					+ (n.getError() == null ? "" : "<br>Did not open: " + n.getError()) + "</html>";
		}
		// A link shows as "in = out", the same form used in the Connected and Refused messages.
		if (l instanceof LiteLink)
			return ((LiteLink) l).in.getFullName() + " = " + ((LiteLink) l).out.getFullName();
		return null;
	}

	/**
	 * Joins the slots, or says why not.
	 */
	protected void connect(LiteSlot out, Lite target) {
		// Only an in slot accepts the link; releasing anywhere else does nothing.
		if (!(target instanceof LiteInSlot))
			return;
		LiteInSlot in = (LiteInSlot) target;
		String names = in.getFullName() + " = " + out.getFullName();
		// The desk decides whether the slots fit; a refusal beeps and reports both slot types in
		// the status line.
		if (currentDesk().connect(out, in))
			changed("Connected " + names);
		else {
			Toolkit.getDefaultToolkit().beep();
			changed("Refused: " + out.getFullName() + " (" + out.getTypeName() + ") does not fit "
					+ in.getFullName() + " (" + in.getTypeName() + ")");
		}
	}

	protected void popup(Lite l, Point p) {
		JPopupMenu menu = new JPopupMenu();
		// The in slot to disconnect is either the link's target or the slot clicked; Disconnect is
		// offered only when that slot is connected.
		final LiteInSlot in = l instanceof LiteLink ? ((LiteLink) l).in : l instanceof LiteInSlot ? (LiteInSlot) l : null;
		if (in != null && in.getIn().isConnected()) {
			final String name = in.getFullName();
			JMenuItem item = new JMenuItem("Disconnect " + name);
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					currentDesk().disconnect(in);
					changed("Disconnected " + name);
				}
			});
			menu.add(item);
		}
		// The node to delete is either the one clicked or the owner of the slot clicked; it is
		// also selected, so the properties panel shows it.
		final LiteNode node = l instanceof LiteNode ? (LiteNode) l : l instanceof LiteSlot ? ((LiteSlot) l).getNode() : null;
		if (node != null) {
			select(node);
			JMenuItem item = new JMenuItem("Delete " + node.getLabel());
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					delete(node);
				}
			});
			menu.add(item);
		}
		// On the background the menu stays empty and is not shown.
		if (menu.getComponentCount() > 0)
			menu.show(this, p.x, p.y);
	}

	class Mouse extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			LiteDesk desk = currentDesk();
			if (!editable || desk == null)
				return;
			requestFocusInWindow();
			Lite l = desk.pickAt(e.getX(), e.getY());
			last = e.getPoint();
			// The right button opens the popup even on the background; the tests run in order, so
			// a left press on an out slot draws a link rather than moving the slot's node.
			if (MyUtil.isRightButton(e)) {
				popup(l, e.getPoint());
			} else if (MyUtil.isLeftButton(e) && l instanceof LiteSlot && !(l instanceof LiteInSlot)) {
				dragOut = (LiteSlot) l;
				dragPoint = e.getPoint();
			} else if (MyUtil.isLeftButton(e) && l != null && !(l instanceof LiteLink)) {
				// Any other item except a link is a node or one of its slots, and the whole node
				// is dragged; removing and re-adding it makes it the last item added to the desk.
				ghostNode = l instanceof LiteNode ? (LiteNode) l : ((LiteSlot) l).getNode();
				select(ghostNode);
				desk.remove(ghostNode);
				desk.add(ghostNode);
				// The ghost joins the XOR layer, so the drag moves only the outline until the
				// release.
				ghost = ghostNode.getGhost(2);
				addXOR(ghost);
			} else if (l == null || l instanceof LiteLink) {
				select(null);
			}
		}

		public void mouseDragged(MouseEvent e) {
			LiteDesk desk = currentDesk();
			if (desk == null || last == null)
				return;
			// Each step is the distance from the previous event: moving from (100,50) to (103,48)
			// gives dx 3 and dy -2.
			double dx = e.getX() - last.x, dy = e.getY() - last.y;
			last = e.getPoint();
			if (dragOut != null) {
				dragPoint = e.getPoint();
				repaint();
			} else if (ghost != null) {
				ghost.translate(dx, dy);
				repaintXOR();
			} else if (editable || MyUtil.isMiddleButton(e)) {
				// With nothing picked, the drag pans the desk by passing the step as a translation
				// to its preConcatenate.
				desk.preConcatenate(AffineTransform.getTranslateInstance(dx, dy));
				repaint();
			}
		}

		public void mouseReleased(MouseEvent e) {
			LiteDesk desk = currentDesk();
			if (dragOut != null && desk != null)
				connect(dragOut, desk.pickAt(e.getX(), e.getY()));
			if (ghost != null) {
				// The ghost is handed back to its node before it leaves the XOR layer, and then
				// the node's area on the desk is invalidated.
				ghost.updateSource();
				removeXOR(ghost);
				desk.invalidate(ghostNode);
			}
			// All drag state is cleared whatever the manipulation was, so the next press starts
			// from nothing.
			dragOut = null;
			dragPoint = null;
			ghost = null;
			ghostNode = null;
			last = null;
			repaint();
		}

		public void mouseWheelMoved(MouseWheelEvent e) {
			LiteDesk desk = currentDesk();
			// Each notch scales by 1.1 about the pointer: a rotation of -1 gives a factor of 1.1,
			// and a rotation of +2 gives 1/1.21, about 0.83.
			if (desk != null)
				desk.zoom(new Point2D.Double(e.getX(), e.getY()), Math.pow(1.1, -e.getWheelRotation()));
		}
	}
}
