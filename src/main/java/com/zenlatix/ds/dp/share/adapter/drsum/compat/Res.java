/*
 * Loads this package's localized strings once, when the class is initialized, and exposes lookups
 * by ResourceKey or plain string, with or without arguments, plus a shared boot logger.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.compat;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.i18n.ResourceStrings;
import com.zenlatix.ds.common.fw.log.ILogAPI;
import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * Implementing LocalKeys lets callers name keys as Res.X, for example Res.MSG_ERROR_INSERT.
 */
class Res implements LocalKeys {

    private Res() {
        // static access only
    }

    /**
     * The bundle base name is this package's name, loaded through this class's class loader.
     */
    private static final ResourceStrings res = ResourceManager.getInstance().createResourceStrings(
            new String[] { "com.zenlatix.ds.dp.share.adapter.drsum.compat" }, Res.class.getClassLoader());

    /**
     * This field reads res, so it must stay declared after it, because static fields initialize in
     * textual order.
     */
    private static final ILogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot", res);

    /**
     * The ResourceKey overloads pass key.key to the same lookup the String overloads below use.
     */
    public static String getString(ResourceKey key) {
        return res.getString(key.key);
    }

    public static String getString(ResourceKey key, Object arg) {
        return res.getString(key.key, arg);
    }

    public static String getString(ResourceKey key, Object arg[]) {
        return res.getString(key.key, arg);
    }

    public static String getString(String key) {
        return res.getString(key);
    }

    public static String getString(String key, Object arg) {
        return res.getString(key, arg);
    }

    public static String getString(String key, Object arg[]) {
        return res.getString(key, arg);
    }

    public static ILogAPI boot() {
        return boot;
    }
}
