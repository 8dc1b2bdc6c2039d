package fr.telrenex.inputeditor;

import fr.telrenex.lite.Lite;
import fr.telrenex.lite.PickedList;
import fr.telrenex.reactiveinput.Configuration;
import fr.telrenex.reactiveinput.Device;
import fr.telrenex.reactiveinput.In;
import fr.telrenex.reactiveinput.Out;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The desk of a configuration: a node per device and a line per connection. Its transform holds
 * the pan and zoom of the view. Every change of the configuration made in the editor goes through
 * here, so that the nodes follow the devices.
 */
public class LiteDesk extends fr.telrenex.lite.LiteDesk {

	protected Configuration conf;
	/** the node of each device (keyed by identity: lites hash by their children) */
	protected Map nodes = new IdentityHashMap();
	/** the number of columns of the grid the nodes are laid out in */
	protected int columns;

	public LiteDesk(Configuration conf) {
		this(conf, 4);
	}

	public LiteDesk(Configuration conf, int columns) {
		this.conf = conf;
		this.columns = columns;
		rebuild();
	}

	public Configuration getConfiguration() {
		return conf;
	}

	public LiteNode getNode(Device device) {
		return (LiteNode) nodes.get(device);
	}

	public LiteNode[] getNodes() {
		Vector v = new Vector();
		for (int i = 0; i < size(); i++)
			if (get(i) instanceof LiteNode)
				v.add(get(i));
		return MyUtil.toNodes(v);
	}

	/**
	 * Makes the nodes again from the configuration's devices; a device that had a node keeps its
	 * place, a new one is put in the next free cell of a grid.
	 */
	public void rebuild() {
		Map old = nodes;
		nodes = new IdentityHashMap();
		while (size() > 0)
			remove(0);
		Device[] devices = conf.getDevices();
		for (int i = 0; i < devices.length; i++) {
			LiteNode former = (LiteNode) old.get(devices[i]);
			LiteNode node = addNode(devices[i], 20 + (i % columns) * 200, 20 + (i / columns) * 160);
			if (former != null)
				node.changeTransform(former.getTransform());
		}
		rebuildLinks();
	}

	private LiteNode addNode(Device device, double x, double y) {
		String alias = conf.getAlias(device);
		LiteNode node = new LiteNode(device, alias == null ? device.getName() : alias, x, y);
		nodes.put(device, node);
		add(node);
		return node;
	}

	/**
	 * Adds the device to the configuration and its node to the desk, at (x, y) of the desk.
	 */
	public LiteNode addDevice(Device device, double x, double y) {
		conf.add(device);
		LiteNode node = addNode(device, x, y);
		repaint();
		return node;
	}

	/**
	 * Removes the node's device from the configuration with its connections.
	 */
	public void removeNode(LiteNode node) {
		if (node.shortcutGroup != null)
			node.shortcutGroup.remove(node);
		conf.remove(node.getDevice());
		nodes.remove(node.getDevice());
		remove(node);
		refresh();
	}

	/**
	 * Connects the out slot to the in slot in the configuration, then shows the slots the
	 * mutations changed.
	 *
	 * @return false when the types do not fit
	 */
	public boolean connect(LiteSlot out, LiteInSlot in) {
		if (out instanceof LiteInSlot || !(out.model instanceof Out) || !conf.connect((Out) out.model, in.getIn()))
			return false;
		refresh();
		return true;
	}

	public void disconnect(LiteInSlot in) {
		conf.disconnect(in.getIn());
		refresh();
	}

	/**
	 * Makes every node's slots and every line again, after the devices changed.
	 */
	public void refresh() {
		LiteNode[] all = getNodes();
		for (int i = 0; i < all.length; i++)
			all[i].rebuildSlots();
		rebuildLinks();
		repaint();
	}

	/**
	 * Makes a line for every connected in whose source has a node.
	 */
	public void rebuildLinks() {
		for (int i = size() - 1; i >= 0; i--)
			if (get(i) instanceof LiteLink)
				remove(i);
		LiteNode[] all = getNodes();
		for (int i = 0; i < all.length; i++) {
			In[] ins = all[i].getDevice().getIns();
			for (int j = 0; j < ins.length; j++) {
				Out out = ins[j].getConnected();
				LiteNode source = out == null ? null : getNode(out.getParent());
				LiteInSlot in = (LiteInSlot) all[i].getLiteSlot(ins[j]);
				if (source != null && in != null) {
					in.link = new LiteLink(source.getLiteSlot(out), in);
					add(in.link);
					in.link.invalidate();
				}
			}
		}
	}

	/**
	 * Makes the lines follow the nodes after a node moved.
	 */
	public void invalidate(LiteNode node) {
		for (int i = 0; i < size(); i++)
			if (get(i) instanceof LiteLink)
				((LiteLink) get(i)).invalidate();
		if (node != null && node.shortcutGroup != null)
			node.shortcutGroup.invalidate();
	}

	/**
	 * @return the slot, else the node, else the line at a point of the view, or null
	 */
	public Lite pickAt(double x, double y) {
		PickedList picked = new PickedList();
		pick(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics(), new Rectangle2D.Double(x - 2, y - 2, 5, 5), PICK_ALL, picked);
		Lite node = null, slot = null, link = null;
		// the nodes come in painting order, each before its slots: the last one is on top
		for (int i = 0; i < picked.size(); i++) {
			Lite l = picked.get(i).lite;
			if (l instanceof LiteNode) {
				node = l;
				slot = null;
			} else if (l instanceof LiteSlot && l.getParent() == node)
				slot = l;
			else if (l instanceof LiteLink && link == null)
				link = l;
		}
		if (slot != null)
			return slot;
		return node != null ? node : link;
	}

	/**
	 * @return the first cell of a grid of columns starting at (x, y) of the desk that no node
	 *         covers
	 */
	public Point2D freePlace(double x, double y, int columns) {
		LiteNode[] all = getNodes();
		for (int k = 0; k < 64; k++) {
			Rectangle2D cell = new Rectangle2D.Double(x + (k % columns) * 170, y + (k / columns) * 110, 150, 90);
			boolean free = true;
			for (int i = 0; i < all.length && free; i++)
				free = !cell.intersects(all[i].getBoundsFrom(this));
			if (free)
				return new Point2D.Double(cell.getX(), cell.getY());
		}
		return new Point2D.Double(x, y);
	}

	/**
	 * @return the point of the desk shown at a point of the view
	 */
	public Point2D toDesk(Point2D p) {
		try {
			return getTransform().inverseTransform(p, null);
		} catch (NoninvertibleTransformException e) {
			return p;
		}
	}

	/**
	 * Zooms by scale around a point of the view.
	 */
	public void zoom(Point2D center, double scale) {
		AffineTransform at = AffineTransform.getTranslateInstance(center.getX(), center.getY());
		at.scale(scale, scale);
		at.translate(-center.getX(), -center.getY());
		preConcatenate(at);
		repaint();
	}
}
