package com.zenlatix.ds.studio.pe.editor.structuredtext;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * How the write wizard draws the link lines between format and structure fields: a thin,
 * anti-aliased line.
 */
final class Settings {

	private static final BasicStroke NORMAL_LINK_STROKE = new BasicStroke(1.0f, BasicStroke.CAP_ROUND,
			BasicStroke.JOIN_ROUND);

	private Settings() {
	}

	/**
	 * Changes g and does not restore it, so later drawing with g keeps antialiasing and this
	 * stroke.
	 */
	static void setNormalLinkStroke(Graphics2D g) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setStroke(NORMAL_LINK_STROKE);
	}
}
