/*
 * Holds the localized strings for this package and three named log APIs, all built once when the
 * class loads. The getString overloads accept either a ResourceKey, unwrapped to its key field, or
 * a raw key string, each with no argument, one argument or an argument array for formatting.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.i18n.ResourceStrings;
import com.zenlatix.ds.common.fw.log.ILogAPI;
import com.zenlatix.ds.common.fw.log.ResourceKey;

class Res implements LocalKeys {

	static private final ResourceStrings res;

	static private final ILogAPI cli;

	static private final ILogAPI console;

	static private final ILogAPI boot;

	static {
		ResourceManager fwr = ResourceManager.getInstance();
		// res is built first because each log API below is created with it.
		res = fwr.createResourceStrings(new String[] {
				"com.zenlatix.ds.console.command"
		}, Res.class.getClassLoader());
		cli = fwr.createLogAPI("ds.console.cli", res);
		console = fwr.createLogAPI("ds.console", res);
		boot = fwr.createLogAPI("ds.boot", res);
	}

	/**
	 * Only static access is intended, so no instances can be made.
	 */
	private Res() {
	}

	static public String getString(ResourceKey key) {
		return res.getString(key.key);
	}

	static public String getString(ResourceKey key, Object arg) {
		return res.getString(key.key, arg);
	}

	static public String getString(ResourceKey key, Object[] args) {
		return res.getString(key.key, args);
	}

	static public String getString(String key) {
		return res.getString(key);
	}

	static public String getString(String key, Object arg) {
		return res.getString(key, arg);
	}

	static public String getString(String key, Object[] args) {
		return res.getString(key, args);
	}

	static public ILogAPI cli() {
		return cli;
	}

	static public ILogAPI console() {
		return console;
	}

	static public ILogAPI boot() {
		return boot;
	}
}
