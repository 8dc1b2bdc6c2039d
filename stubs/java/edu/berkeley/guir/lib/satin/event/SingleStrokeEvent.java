/*
 * Stand-in for edu.berkeley.guir.lib.satin.event.SingleStrokeEvent of the SATIN toolkit, which
 * no package registry serves. Only the members this project calls (device DGestureCommand builds
 * one and hands it to its gesture interpreter).
 */
package edu.berkeley.guir.lib.satin.event;

import edu.berkeley.guir.lib.satin.stroke.TimedStroke;

import java.util.EventObject;

/**
 * Tells that one stroke was drawn.
 */
public class SingleStrokeEvent extends EventObject {
	static final long serialVersionUID = 1L;

	private final TimedStroke stroke;

	/**
	 * @param source who drew the stroke
	 * @param stroke the finished stroke
	 */
	public SingleStrokeEvent(Object source, TimedStroke stroke) {
		super(source);
		this.stroke = stroke;
	}

	/**
	 * @return the stroke drawn
	 */
	public TimedStroke getStroke() {
		return stroke;
	}
}
