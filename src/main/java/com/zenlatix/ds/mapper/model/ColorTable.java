package com.zenlatix.ds.mapper.model;

import java.awt.Color;
import java.util.List;

/**
 * One named colour of a palette that a logic offers (for example the Excel cell colours); its
 * toString is the name shown to the user.
 */
public interface ColorTable {

	Color getColor();

	/**
	 * Lookups over a palette.
	 */
	final class Helper {

		private Helper() {
		}

		/**
		 * @return the name of the palette colour with the ARGB value, or "#RRGGBB" when the palette
		 *         has none
		 */
		public static String argbToName(List<? extends ColorTable> table, int argb) {
			for (ColorTable entry : table) {
				// The full ARGB value is compared, so an entry whose alpha differs does not match.
				if (entry.getColor().getRGB() == argb) {
					return entry.toString();
				}
			}
			// The fallback drops alpha: 0x8000FF00 gives "#00FF00".
			return String.format("#%06X", argb & 0xFFFFFF); //$NON-NLS-1$
		}
	}
}
