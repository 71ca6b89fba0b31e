/*
 * Static, non-instantiable access to this package's localized strings and to a boot log API that
 * uses the same strings. Each getString overload forwards to a single ResourceStrings instance,
 * and the overloads that take a ResourceKey pass on its key field.
 */
package com.zenlatix.ds.trigger.filetrigger;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.i18n.ResourceStrings;
import com.zenlatix.ds.common.fw.log.ILogAPI;
import com.zenlatix.ds.common.fw.log.ResourceKey;

class Res implements LocalKeys
{
    private Res()
    {
    }

    /**
     * Strings come from the bundle base "com.zenlatix.ds.trigger.filetrigger", loaded through this
     * class's class loader.
     */
    private static final ResourceStrings res = ResourceManager.getInstance().
            createResourceStrings(new String[]{"com.zenlatix.ds.trigger.filetrigger"}, Res.class.getClassLoader());


    /**
     * This field must stay declared after res, because static fields initialize in order and it
     * would otherwise receive a null ResourceStrings.
     */
    private static final ILogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot", res);


    /**
     * The ResourceKey overloads unwrap key.key and give the same results as the String overloads
     * below.
     */
    public static String getString(ResourceKey key)
    {
        return res.getString(key.key);
    }


    public static String getString(ResourceKey key, Object arg)
    {
        return res.getString(key.key, arg);
    }


    public static String getString(ResourceKey key, Object[] args)
    {
        return res.getString(key.key, args);
    }


    public static String getString(String key)
    {
        return res.getString(key);
    }


    public static String getString(String key, Object arg)
    {
        return res.getString(key, arg);
    }


    public static String getString(String key, Object[] args)
    {
        return res.getString(key, args);
    }

    /**
     * Returns the one shared log instance created when the class was loaded.
     */
    public static ILogAPI boot()
    {
        return boot;
    }
}
