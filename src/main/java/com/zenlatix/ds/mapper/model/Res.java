/*
 * Gives the package's localized strings and its studio log API through static methods. Both are
 * built once at class load: the strings from the com.zenlatix.ds.mapper.model resources using
 * Res's own class loader, and the log API under the ds.studio category backed by those same
 * strings.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.i18n.ResourceStrings;
import com.zenlatix.ds.common.fw.log.ILogAPI;
import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * Localize class of this package
 */

class Res implements LocalKeys {

    private static final ResourceStrings res = ResourceManager.getInstance().createResourceStrings(new String[]{"com.zenlatix.ds.mapper.model"}, Res.class.getClassLoader());

    private static final ILogAPI studio = ResourceManager.getInstance().createLogAPI("ds.studio", res);

    /**
     * The private constructor stops instances being made; every member is static.
     */
    private Res() { }

    /**
     * The ResourceKey overloads look up key.key, so they and the String overloads read the same
     * string table.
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

    /** NEVER USE THESE METHODS OUT OF THE DS.STUDIO CATEGORY */
    public static ILogAPI studio() {
        return studio;
    }
}
