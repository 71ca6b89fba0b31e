package com.zenlatix.ds.mapper.resource;

import com.zenlatix.ds.gui.comp.ImageIconUtil;

import javax.swing.ImageIcon;

/**
 * The images of the mapper kept as resources of this package.
 */
public final class ResourceManager {

	/**
	 * No instances are made; the class only offers the static lookup.
	 */
	private ResourceManager() {
	}

	/**
	 * @param name the image file name in this package (e.g. "GenerateExcelFormat_thin.png")
	 * @return the image, or an empty icon when there is no such file (see
	 *         {@link ImageIconUtil#createImageIcon(Class, String)})
	 */
	public static ImageIcon getImageIcon(String name) {
		// Passing this class makes the name resolve next to it, in this package.
		return ImageIconUtil.createImageIcon(ResourceManager.class, name);
	}
}
