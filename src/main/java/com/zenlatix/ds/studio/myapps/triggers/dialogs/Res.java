package com.zenlatix.ds.studio.myapps.triggers.dialogs;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Holds the shared "ds.studio" log for the dialogs package.
 */
class Res {

	private static final LogAPI studio = ResourceManager.getInstance().createLogAPI("ds.studio");

	/**
	 * Only static access is allowed.
	 */
	private Res() {
		super();
	}

	public static LogAPI studio() {
		return studio;
	}

	/** key of the title of the trigger properties window */
	static final String TITLE_TRIGGER_PROPERTIES = "title.trigger.properties";

	/**
	 * @param key a key of this package's messages
	 * @return the text of the key
	 */
	static String getString(String key) {
		return Messages.getString(key);
	}
}
