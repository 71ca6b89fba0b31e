/*
 * Holds the resource strings for the script runtime package and four loggers built on them, all
 * created once when the class is first loaded and shared by every caller. The getString overloads
 * look text up either by plain key or by a ResourceKey's key field, optionally formatting it with
 * one argument or an array, and the accessors hand out the fixed log instances.
 */
package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.i18n.ResourceStrings;
import com.zenlatix.ds.common.fw.log.ILogAPI;
import com.zenlatix.ds.common.fw.log.ResourceKey;

class Res implements LocalKeys {

    /**
     * Loaded through this class's own class loader and passed to every logger below, so the
     * loggers resolve their messages against the same strings.
     */
    private final static ResourceStrings res = ResourceManager.getInstance().createResourceStrings(new String[] {"com.zenlatix.ds.script.runtime"}, Res.class.getClassLoader());
    private final static ILogAPI script = ResourceManager.getInstance().createLogAPI("ds.script", res);
    private final static ILogAPI compiler = ResourceManager.getInstance().createLogAPI("ds.script.compiler", res);
    private final static ILogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot", res);
    private final static ILogAPI project = ResourceManager.getInstance().createLogAPI("ds.script.project", res);

    private Res() {
    }

    public static String getString(ResourceKey key) {
        return res.getString(key.key);
    }

    public static String getString(ResourceKey key,Object a1) {
        return res.getString(key.key,a1);
    }

    public static String getString(ResourceKey key,Object[] args) {
        return res.getString(key.key,args);
    }

    public static String getString(String key) {
        return res.getString(key);
    }

    public static String getString(String key,Object a1) {
        return res.getString(key,a1);
    }

    public static String getString(String key,Object[] args) {
        return res.getString(key,args);
    }

    public static ILogAPI script() {
        return script;
    }

    public static ILogAPI compiler() {
        return compiler;
    }
    
    public static ILogAPI boot() {
        return boot;
    }

    public static ILogAPI project() {
        return project;
    }

}
