package com.zenlatix.ds.gui.comp;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * An icon drawn at another size than its original, scaled smoothly.
 */
public class ScaledIcon implements Icon {

	/** The size of the small icons of trees, lists and palettes. */
	public static final int SMALL_ICON_SIZE = 16;

	private final Icon original;
	private final int width;
	private final int height;

	public ScaledIcon(int width, int height, Icon original) {
		this.original = original;
		this.width = width;
		this.height = height;
	}

	/**
	 * @return the icon drawn at 16 x 16, or null for null
	 */
	public static Icon createSmallIcon(Icon icon) {
		if (icon == null) {
			return null;
		}
		// An icon already 16 x 16 is returned as is, not wrapped.
		if (icon.getIconWidth() == SMALL_ICON_SIZE && icon.getIconHeight() == SMALL_ICON_SIZE) {
			return icon;
		}
		return new ScaledIcon(SMALL_ICON_SIZE, SMALL_ICON_SIZE, icon);
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		int w = original.getIconWidth();
		int h = original.getIconHeight();
		// An original with no size cannot be scaled, so nothing is painted.
		if (w <= 0 || h <= 0) {
			return;
		}
		// A copy of the graphics is used so the hint, translation and scale do not leak into the
		// caller's graphics.
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g2.translate(x, y);
			// The factors map the original onto width x height; for example, 32 x 32 drawn at 16 x
			// 16 scales by 0.5.
			g2.scale((double) width / w, (double) height / h);
			original.paintIcon(c, g2, 0, 0);
		} finally {
			g2.dispose();
		}
	}

	public int getIconWidth() {
		return width;
	}

	public int getIconHeight() {
		return height;
	}
}
