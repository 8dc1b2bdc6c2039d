package fr.telrenex.inputeditor;

import fr.telrenex.lite.LiteContainer;
import fr.telrenex.lite.Manipulable;
import fr.telrenex.reactiveinput.Device;
import fr.telrenex.reactiveinput.In;
import fr.telrenex.reactiveinput.Out;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.util.Vector;

/**
 * A device on the desk: a titled box with its In slots on the left and its Out slots on the
 * right. Its model is the Device; its transform places it on the desk.
 */
public class LiteNode extends LiteContainer implements Manipulable {

	static final int TITLE = 20;
	static final Font TITLE_FONT = new Font("SansSerif", Font.BOLD, 12);
	static final FontRenderContext FRC = new FontRenderContext(null, true, true);

	ShortcutGroup shortcutGroup;
	Vector shortcuts = new Vector();

	protected String label;
	protected Rectangle2D bounds = new Rectangle2D.Double();
	protected boolean selected;
	/** the error of the last run when the device did not open, or null */
	protected String error;

	public LiteNode(Device device, String label, double x, double y) {
		model = device;
		this.label = label;
		changeTransform(AffineTransform.getTranslateInstance(x, y));
		rebuildSlots();
	}

	public Device getDevice() {
		return (Device) model;
	}

	public String getLabel() {
		return label;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getError() {
		return error;
	}

	private static double width(Object[] slots, Font font) {
		double w = 0;
		for (int i = 0; i < slots.length; i++)
			w = Math.max(w, font.getStringBounds(slots[i].toString(), FRC).getWidth());
		return w;
	}

	/**
	 * Makes the slot lites again from the device's slots, which a mutation may have changed.
	 */
	public void rebuildSlots() {
		while (size() > 0)
			remove(0);
		In[] ins = getDevice().getIns();
		Out[] outs = getDevice().getOuts();
		double w = Math.max(TITLE_FONT.getStringBounds(label, FRC).getWidth() + 16,
				2 * Math.max(width(ins, LiteSlot.FONT), width(outs, LiteSlot.FONT)) + 36);
		w = Math.max(100, Math.ceil(w));
		for (int i = 0; i < ins.length; i++)
			add(new LiteInSlot(ins[i], 0, TITLE + i * LiteSlot.HEIGHT, w / 2));
		for (int i = 0; i < outs.length; i++)
			add(new LiteSlot(outs[i], w / 2, TITLE + i * LiteSlot.HEIGHT, w / 2));
		bounds.setRect(0, 0, w, TITLE + Math.max(1, Math.max(ins.length, outs.length)) * LiteSlot.HEIGHT + 4);
	}

	/**
	 * @return the lite of the slot, or null
	 */
	public LiteSlot getLiteSlot(Object slot) {
		for (int i = 0; i < size(); i++)
			if (get(i).model == slot)
				return (LiteSlot) get(i);
		return null;
	}

	public void remove(LiteShortcut s) {
		shortcuts.remove(s);
	}

	public void doPaint(Graphics2D g) {
		Shape box = new RoundRectangle2D.Double(0, 0, bounds.getWidth() - 1, bounds.getHeight() - 1, 8, 8);
		g.setColor(new Color(250, 250, 240));
		g.fill(box);
		g.setColor(error != null ? new Color(230, 120, 120) : selected ? new Color(120, 160, 230) : new Color(200, 200, 210));
		g.fill(new Rectangle2D.Double(1, 1, bounds.getWidth() - 2, TITLE - 2));
		g.setColor(Color.black);
		g.setStroke(new BasicStroke(selected ? 2f : 1f));
		g.draw(box);
		g.setFont(TITLE_FONT);
		g.drawString(label, 8, TITLE - 6);
		paintChildren(g);
	}

	public Rectangle2D getBounds() {
		return bounds;
	}

	public Shape getShadow() {
		return bounds;
	}
}
