package com.zenlatix.ds.mapper.gui;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

/**
 * Sizes of the screen for the mapper's frames.
 */
final class Utilities {

	private Utilities() {
	}

	/**
	 * @return the width of the usable screen area (without task bars)
	 */
	static int getDisplayWidth() {
		return getDisplayBounds().width;
	}

	/**
	 * @return the height of the usable screen area (without task bars)
	 */
	static int getDisplayHeight() {
		return getDisplayBounds().height;
	}

	private static Rectangle getDisplayBounds() {
		// Read anew on every call, so a change in screen size or task bars shows on the next call;
		// width and height come from separate calls.
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
	}
}
