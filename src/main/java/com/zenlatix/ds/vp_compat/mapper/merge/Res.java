/*
 * Holds package-wide static resources that are all built once through the ResourceManager
 * singleton: a string bundle loaded with this class's loader and two LogAPI loggers.
 */
package com.zenlatix.ds.vp_compat.mapper.merge;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.i18n.ResourceStrings;
import com.zenlatix.ds.common.fw.log.LogAPI;
import com.zenlatix.ds.common.fw.log.ResourceKey;

class Res {
    /**
     * The texts of this package's LocalStrings bundle.
     */
    private static final ResourceStrings res = ResourceManager.getInstance().createResourceStrings(
            new String[] {"com.zenlatix.ds.vp_compat.mapper.merge"}, Res.class.getClassLoader()); //$NON-NLS-1$

    /**
     * Loggers for the "ds.vp" and "ds.boot" categories, returned unchanged by log() and boot().
     */
    private final static LogAPI log = ResourceManager.getInstance().createLogAPI("ds.vp");
    private final static LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");

    private Res() {
    }

    public static LogAPI log() {
        return log;
    }

    public static LogAPI boot() {
        return boot;
    }

    /**
     * Returns the text of the key from this package's LocalStrings.
     */
    public static String getString(ResourceKey key) {
        return res.getString(key.key);
    }
}
