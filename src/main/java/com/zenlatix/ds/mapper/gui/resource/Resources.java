package com.zenlatix.ds.mapper.gui.resource;

/**
 * Anchor of the mapper's image files: they are loaded relative to this class's package
 * (ImageIconUtil.createImageIcon(Resources.class, name)).
 */
public final class Resources {

	/**
	 * Only the class object is used, so it is never instantiated.
	 */
	private Resources() {
	}
}
