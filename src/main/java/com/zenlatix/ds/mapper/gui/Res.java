package com.zenlatix.ds.mapper.gui;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.i18n.ResourceStrings;
import com.zenlatix.ds.common.fw.log.ILogAPI;
import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * Localize class of this package: the texts of {@link LocalKeys} from the bundle
 * com.zenlatix.ds.mapper.gui.LocalStrings, and the "ds.studio" log.
 */
class Res implements LocalKeys {

	private static final ResourceStrings res = ResourceManager.getInstance().createResourceStrings(
			new String[] { "com.zenlatix.ds.mapper.gui" }, Res.class.getClassLoader()); //$NON-NLS-1$

	private static final ILogAPI studio = ResourceManager.getInstance().createLogAPI("ds.studio", res); //$NON-NLS-1$

	private Res() {
	}

	public static String getString(ResourceKey key) {
		return res.getString(key.key);
	}

	public static String getString(ResourceKey key, Object arg) {
		return res.getString(key.key, arg);
	}

	public static String getString(ResourceKey key, Object[] args) {
		return res.getString(key.key, args);
	}

	/** NEVER USE THESE METHODS OUT OF THE DS.STUDIO CATEGORY */
	public static ILogAPI studio() {
		return studio;
	}
}
