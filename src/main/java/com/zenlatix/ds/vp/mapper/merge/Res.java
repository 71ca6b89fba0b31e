/*
 * Gives the package static access to its localized text bundle and to two shared loggers, one
 * named "ds.vp" and one named "ds.boot"; the class cannot be instantiated.
 */
package com.zenlatix.ds.vp.mapper.merge;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.i18n.ResourceStrings;
import com.zenlatix.ds.common.fw.log.LogAPI;
import com.zenlatix.ds.common.fw.log.ResourceKey;

class Res {

    /**
     * The texts of this package's LocalStrings bundle.
     */
    private static final ResourceStrings res = ResourceManager.getInstance().createResourceStrings(
            new String[] {"com.zenlatix.ds.vp.mapper.merge"}, Res.class.getClassLoader()); //$NON-NLS-1$

    private static final LogAPI log  = ResourceManager.getInstance().createLogAPI("ds.vp");
    private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");

    private Res() {}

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
        // Looks up the key's key string in the bundle created once when the class loads.
        return res.getString(key.key);
    }
}
