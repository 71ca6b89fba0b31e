/*
 * Holds one message bundle for this package and four logs built on it, reachable through static
 * accessors. Code here uses them to format strings and log by key, as the manager does for
 * duplicate warnings.
 */
package com.zenlatix.ds.dp.mgr;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.i18n.ResourceStrings;
import com.zenlatix.ds.common.fw.log.ILogAPI;
import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * Res declares no key constants itself, so Res.CM_DUPLICATED_RESOURCE_DETECTED and similar keys
 * used by the manager come from LocalKeys.
 */
class Res implements LocalKeys
{
    /**
     * Strings are loaded from the "com.zenlatix.ds.dp.mgr" bundle using this class's loader.
     */
    private static final ResourceStrings res = ResourceManager.getInstance().createResourceStrings(
            new String[] { "com.zenlatix.ds.dp.mgr" }, Res.class.getClassLoader()); //$NON-NLS-1$

    /**
     * The four logs share the bundle and differ only in category. The manager's duplicate warnings
     * go through this one.
     */
    private static final ILogAPI log = ResourceManager.getInstance().createLogAPI("ds.dpc", res); //$NON-NLS-1$

    private static final ILogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot", res); //$NON-NLS-1$

    private static final ILogAPI runtime = ResourceManager.getInstance().createLogAPI("ds.runtime.dpcomp", res); //$NON-NLS-1$

    private static final ILogAPI dp = ResourceManager.getInstance().createLogAPI("ds.dp", res); //$NON-NLS-1$

    private Res()
    {
        // nothing to do
    }

    public static String getString(ResourceKey key)
    {
        // The ResourceKey overloads pass the key's key field to the bundle, while the String
        // overloads pass the key directly.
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

    public static ILogAPI log()
    {
        return log;
    }

    public static ILogAPI boot()
    {
        return boot;
    }

    public static ILogAPI runtime()
    {
        return runtime;
    }

    public static ILogAPI dp()
    {
        return dp;
    }
}
