package com.zenlatix.ds.dp.modules.adapter.filesystem;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * This class is to access to resource bundle for this module.
 * 
 * 
 */
public class FileSystemI18N implements LocalKeys {
    
    static final String TARGET_DIR = "TARGET_DIR";//$NON-NLS-1$

    /**
     * Returns I18Nized message.
     * 
     * @param key resource key
     * @return I18Nized message
     */
    public static String getString(ResourceKey key) {
        // Fails fast with the parameter name instead of passing null on to Res.
        Assert.notNull(key, "key");//$NON-NLS-1$
        return Res.getString(key);
    }

    /**
     * Returns I18Nized message.
     * 
     * @param key resource key
     * @param arg argument message
     * @return I18Nized message
     */
    public static String getString(ResourceKey key, Object[] arg) {
        Assert.notNull(key, "key");//$NON-NLS-1$
        // The argument array is required even with no placeholders; the one-argument overload
        // covers that case.
        Assert.notNull(arg, "arg");//$NON-NLS-1$
        return Res.getString(key, arg);
    }
}
