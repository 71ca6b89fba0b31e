/*
 * Holds the package's one resource bundle and three named loggers built on it, and offers string
 * lookups by ResourceKey or by raw key. The message-key constants that the commands read as Res.X
 * come from LocalKeys, since Res declares none of its own.
 */
package com.zenlatix.ds.console.cli.command;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.i18n.ResourceStrings;
import com.zenlatix.ds.common.fw.log.ILogAPI;
import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * Resource strings and loggers of the CLI commands.
 */
class Res implements LocalKeys {

	/**
	 * must private constructor
	 */
	private Res() {
	}

	/**
	 * Static initializers run in textual order, so this bundle exists before the loggers below
	 * receive it; moving it after them would hand them null.
	 */
	private static final ResourceStrings res = ResourceManager.getInstance().createResourceStrings(
            new String[] { "com.zenlatix.ds.console.cli.command" }, Res.class.getClassLoader());
	
	private static final ILogAPI cli = ResourceManager.getInstance().createLogAPI("ds.console.cli", Res.res);
	private static final ILogAPI console = ResourceManager.getInstance().createLogAPI("ds.console", Res.res);
	private static final ILogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot", Res.res);
	
    /**
     * The ResourceKey overloads unwrap key.key and then do the same lookup as the string forms.
     */
    public static String getString(ResourceKey key) {
    	return res.getString(key.key);
    }

    public static String getString(ResourceKey key, Object arg) {
    	return res.getString(key.key, arg);
    }

    public static String getString(ResourceKey key, Object[] args) {
    	return res.getString(key.key, args);
    }
    
    public static String getString(String key) {
    	return res.getString(key);
    }

    public static String getString(String key, Object arg) {
    	return res.getString(key, arg);
    }

    public static String getString(String key, Object[] args) {
    	return res.getString(key, args);
    }
    
    public static ILogAPI cli() {
		return cli;
	}

	public static ILogAPI console() {
		return console;
	}

	public static ILogAPI boot() {
		return boot;
	}
}
