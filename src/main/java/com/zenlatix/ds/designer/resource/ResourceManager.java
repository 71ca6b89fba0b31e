package com.zenlatix.ds.designer.resource;

import com.zenlatix.ds.common.fw.log.LogAPI;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Gives the designer's images, which lie in this package of the class path
 * (com/zenlatix/ds/designer/resource/&lt;name&gt;). Icons are loaded once and then shared.
 */
public class ResourceManager {

	private static final LogAPI log = com.zenlatix.ds.common.fw.ResourceManager.getInstance().createLogAPI(
			ResourceManager.class.getName());

	/** Size of the blank icon given for an image the class path does not hold. */
	private static final int BLANK_SIZE = 16;

	/**
	 * Guarded by the synchronized getImageIcon. Blank icons are cached too, so a missing image is
	 * warned about only once per name.
	 */
	private static final Map<String, ImageIcon> icons = new HashMap<String, ImageIcon>();

	private ResourceManager() {
	}

	/**
	 * @param name file name of the image in this package, e.g. "Script_small.png"
	 * @return the image; a blank 16x16 icon (and a warning in the log) if there is no such image
	 */
	public static synchronized ImageIcon getImageIcon(String name) {
		ImageIcon icon = icons.get(name);
		if (icon == null) {
			// A name without a leading slash resolves against this class's package.
			URL url = ResourceManager.class.getResource(name);
			if (url != null) {
				icon = new ImageIcon(url);
			} else {
				log.warn("Image not found: " + name);
				icon = new ImageIcon(new BufferedImage(BLANK_SIZE, BLANK_SIZE, BufferedImage.TYPE_INT_ARGB));
			}
			icons.put(name, icon);
		}
		return icon;
	}

	/**
	 * @param c a model or view class
	 * @return the image named after the class: &lt;simple class name&gt;.png
	 */
	public static ImageIcon getImageIcon(Class<?> c) {
		// Uses the simple name, so same-named classes in different packages get the same icon.
		return getImageIcon(c.getSimpleName() + ".png");
	}
}
