/*
 * Static holder for this package's resource strings and the ds.boot logger. The strings are loaded
 * once, at class initialisation, through the ResourceManager singleton using this class's loader,
 * and the logger is built over the same strings. The getString overloads accept either a
 * ResourceKey, whose key field is looked up, or a raw key string, each with no argument, one
 * argument or an argument array.
 */
package com.zenlatix.ds.dp.modules.adapter.filesystem;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.i18n.ResourceStrings;
import com.zenlatix.ds.common.fw.log.ILogAPI;
import com.zenlatix.ds.common.fw.log.ResourceKey;

class Res implements LocalKeys {

    static private final ResourceStrings res =
        ResourceManager.getInstance().createResourceStrings(
            new String[]{"com.zenlatix.ds.dp.modules.adapter.filesystem"},
            Res.class.getClassLoader()
            );

    static private final ILogAPI boot =
        ResourceManager.getInstance().createLogAPI("ds.boot", res);
    
    private Res(){
        // no instance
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
    
    static public ILogAPI boot() {
        return boot;
    }
}
