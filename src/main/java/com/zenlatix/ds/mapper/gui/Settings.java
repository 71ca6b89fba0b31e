package com.zenlatix.ds.mapper.gui;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * How the mapper draws its links: loop links (a loop and the repeating data it runs over) as a
 * thick line, all other links as a thin one, both anti-aliased.
 */
final class Settings {

	/**
	 * Loop links are three times as wide as normal ones; round caps and joins round off the ends
	 * of the thick line.
	 */
	private static final BasicStroke LOOP_LINK_STROKE = new BasicStroke(3.0f, BasicStroke.CAP_ROUND,
			BasicStroke.JOIN_ROUND);

	private static final BasicStroke NORMAL_LINK_STROKE = new BasicStroke(1.0f, BasicStroke.CAP_ROUND,
			BasicStroke.JOIN_ROUND);

	private Settings() {
	}

	/**
	 * Both setters change the given Graphics2D itself, so the hint and stroke stay set for
	 * everything drawn with it afterwards.
	 */
	static void setLoopLinkStroke(Graphics2D g) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setStroke(LOOP_LINK_STROKE);
	}

	static void setNormalLinkStroke(Graphics2D g) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setStroke(NORMAL_LINK_STROKE);
	}
}
