/*
 * Static access to this package's localized strings. A single ResourceStrings bundle for the
 * package is loaded with this class's loader, and a "ds.boot" logger is built on that same bundle.
 * Each getString overload delegates to the bundle, and the ResourceKey overloads look up key.key.
 * Placeholder values fill the message arguments.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.i18n.ResourceStrings;
import com.zenlatix.ds.common.fw.log.ILogAPI;
import com.zenlatix.ds.common.fw.log.ResourceKey;

class Res implements LocalKeys {

    private static final ResourceStrings res = ResourceManager.getInstance().createResourceStrings(
            new String[] {"com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj"}, Res.class.getClassLoader());

    /**
     * Declared after res on purpose: static fields initialize in textual order, so the bundle
     * exists when the logger is created with it.
     */
    private static final ILogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot", res);

    private Res() {
    }

    public static String getString(ResourceKey key) {
        return res.getString(key.key);
    }

    public static String getString(ResourceKey key, Object value) {
        return res.getString(key.key, value);
    }

    public static String getString(ResourceKey key, Object values[]) {
        return res.getString(key.key, values);
    }

    public static String getString(String key) {
        return res.getString(key);
    }

    public static String getString(String key, Object value) {
        return res.getString(key, value);
    }

    public static String getString(String key, Object values[]) {
        return res.getString(key, values);
    }

    public static ILogAPI boot() {
        return boot;
    }


}
