package com.zenlatix.ds.gui.comp;

import com.jidesoft.icons.IconsFactory;

import javax.swing.ImageIcon;

/**
 * Loads the images the GUI shows.
 */
public final class ImageIconUtil {

	private ImageIconUtil() {
	}

	/**
	 * @param anchor a class whose package holds the image
	 * @param path the image file name, relative to that package
	 * @return the image (cached by IconsFactory), or IconsFactory's empty icon when the file is
	 *         missing
	 */
	public static ImageIcon createImageIcon(Class<?> anchor, String path) {
		return IconsFactory.getImageIcon(anchor, path);
	}
}
