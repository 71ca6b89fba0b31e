/*
 * Holds the compat package's message bundle, loaded once through this class's class loader, plus a
 * "ds.boot" log API bound to the same bundle. The getString overloads forward to the bundle; the
 * ResourceKey forms pass the key's key string. There is no instance state, and the private
 * constructor keeps the class from being instantiated.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.i18n.ResourceStrings;
import com.zenlatix.ds.common.fw.log.ILogAPI;
import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * リソースを取得するクラスです。
 */
class Res implements LocalKeys {

    /**
     * Created during class initialization, so a failure to load the bundle makes the first use of
     * Res fail.
     */
    private static final ResourceStrings res = ResourceManager.getInstance().createResourceStrings(
        new String[] {
            "com.zenlatix.ds.dp.modules.adapter.ftp.compat",
        },
        Res.class.getClassLoader());

    /**
     * Shares the bundle above, so boot log messages resolve their keys from the same resources as
     * getString.
     */
    private static final ILogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot", res);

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

    public static String getString(String key) {
        return res.getString(key);
    }

    public static String getString(String key, Object arg) {
        return res.getString(key, arg);
    }

    public static String getString(String key, Object[] args) {
        return res.getString(key, args);
    }

    public static ILogAPI boot() {
        return boot;
    }
}
