/*
 * Holds one resource-string bundle for this package and three loggers built on it, all created
 * once when the class loads. The getString overloads forward to the bundle, using a ResourceKey's
 * key field as the lookup string.
 */
package com.zenlatix.ds.console.cli;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.i18n.ResourceStrings;
import com.zenlatix.ds.common.fw.log.ILogAPI;
import com.zenlatix.ds.common.fw.log.ResourceKey;

class Res implements LocalKeys {

    /**
     * Must stay above the logger fields: static initializers run in textual order, and each logger
     * is created with this bundle.
     */
    private static final ResourceStrings res = ResourceManager.getInstance().createResourceStrings(
        new String[]{"com.zenlatix.ds.console.cli"}, Res.class.getClassLoader());
    
    private static final ILogAPI cli = 
        ResourceManager.getInstance().createLogAPI("ds.console.cli", res);

    private static final ILogAPI console = 
        ResourceManager.getInstance().createLogAPI("ds.console", res);

    private static final ILogAPI boot = 
        ResourceManager.getInstance().createLogAPI("ds.boot", res);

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

    /**
     * Each accessor returns the single shared logger created for its channel name.
     */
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
