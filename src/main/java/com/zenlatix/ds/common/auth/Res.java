/*
 * Gives code in this package one localized string source and four named log handles, all built
 * once when the class is initialized. Each getString overload looks a key up in the bundle set for
 * this package, and each log handle is created with that same string source.
 */
package com.zenlatix.ds.common.auth;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.i18n.ResourceStrings;
import com.zenlatix.ds.common.fw.log.ILogAPI;
import com.zenlatix.ds.common.fw.log.ResourceKey;

class Res implements LocalKeys {
    
    /**
     * Private and empty, so the class is used only through its static members.
     */
    private Res() {
    }
    
    /**
     * Must stay above the log fields: static fields are initialized in textual order, so moving it
     * below them would hand null to createLogAPI.
     */
    private static final ResourceStrings res = 
        ResourceManager.getInstance().createResourceStrings(
                new String[] {"com.zenlatix.ds.common.auth" }, Res.class.getClassLoader());
    
    /**
     * Unwraps the key's string, so a ResourceKey and its plain string give the same text.
     */
    public static String getString(ResourceKey key) {
        return res.getString(key.key);
    }
    public static String getString(ResourceKey key, Object param) {
        return res.getString(key.key, param);
    }
    public static String getString(ResourceKey key, Object[] params) {
        return res.getString(key.key, params);
    }
    
    public static String getString(String key) {
        return res.getString(key);
    }
    
    public static String getString(String key, Object param) {
        return res.getString(key, param);
    }
    public static String getString(String key, Object[] params) {
        return res.getString(key, params);
    }
    /**
     * xml framework log
     */
    private static final ILogAPI xmlfw = 
        ResourceManager.getInstance().createLogAPI("ds.common.xmlfw", res);
    /**
     * log for ds.common
     */
    private static final ILogAPI common =
        ResourceManager.getInstance().createLogAPI("ds.common", res);
    /**
     * log for bootstrap process
     */
    private static final ILogAPI boot =
        ResourceManager.getInstance().createLogAPI("ds.boot", res);
    /**
     * log for ds.common.fw
     */
    private static final ILogAPI fw =
        ResourceManager.getInstance().createLogAPI("ds.common.fw", res);
    
    /**
     * xml framework log
     * @return
     */
    public static ILogAPI xmlfw() {
        // Returns the same final instance on every call.
        return xmlfw;
    }
    /**
     * log for ds.common
     * @return
     */
    public static ILogAPI common() {
        return common;
    }
    /**
     * log for bootstrap process
     * @return
     */
    public static ILogAPI boot() {
        return boot;
    }
    
    /**
     * log for ds.common.fw
     * @return
     */
    public static ILogAPI fw() {
        return fw;
    }
}
