package com.zenlatix.ds.client.common;

import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.JLabel;

/**
 * Small helpers for the client windows.
 */
public class DsClientUtil {

	/** Height of the small icons drawn in table and tree rows. */
	private static final int SMALL_ICON_HEIGHT = 16;

	/** Space above and below the text of a row. */
	private static final int ROW_MARGIN = 2;

	private DsClientUtil() {
	}

	/**
	 * @param font the font of a table or tree
	 * @return a row height that fits a line of the font and a small icon, with a small margin
	 */
	public static int getRowHeight(Font font) {
		// A throwaway label supplies the font metrics; it is never shown.
		FontMetrics metrics = new JLabel().getFontMetrics(font);
		// For example, a font 13 pixels high gives max(13, 16) + 2 = 18.
		return Math.max(metrics.getHeight(), SMALL_ICON_HEIGHT) + ROW_MARGIN;
	}
}
