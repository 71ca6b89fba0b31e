package com.zenlatix.ds.dp.spi;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.i18n.ResourceStrings;
import com.zenlatix.ds.common.fw.log.ILogAPI;
import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * resource 로부터 문자열을 얻기 위한 wrapper class.
 */
class Res implements LocalKeys
{
    /**
     * Strings are loaded from the "com.zenlatix.ds.dp.spi" bundle using this class's loader, so
     * keys are resolved in this package's own bundle.
     */
    private static final ResourceStrings res = ResourceManager.getInstance().createResourceStrings(
            new String[] { "com.zenlatix.ds.dp.spi" }, Res.class.getClassLoader()); //$NON-NLS-1$

    /**
     * All four loggers use this package's strings; their category names match those in the manager
     * package.
     */
    private static final ILogAPI log = ResourceManager.getInstance().createLogAPI("ds.dpc", res); //$NON-NLS-1$

    private static final ILogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot", res); //$NON-NLS-1$

    private static final ILogAPI runtime = ResourceManager.getInstance().createLogAPI("ds.runtime.dpcomp", res); //$NON-NLS-1$

    private static final ILogAPI dp = ResourceManager.getInstance().createLogAPI("ds.dp", res); //$NON-NLS-1$

    private Res()
    {
        // nothing to do
    }

    /**
     * resource 로부터 문자열을 얻는다.
     * 
     * @param key
     *        얻기를 원하는 resource key
     * @return resource key 에 매핑되는 문자열.
     */
    public static String getString(ResourceKey key)
    {
        return res.getString(key.key);
    }

    /**
     * resource 로부터 문자열을 얻는다.
     * 
     * @param key
     *        얻기를 원하는 resource key
     * @param arg
     *        resource 에서 사용되는 첫번째 인수. {@link java.text.MessageFormat}을 참조.
     * @return resource key 에 매핑되는 문자열.
     */
    public static String getString(ResourceKey key, Object arg)
    {
        return res.getString(key.key, arg);
    }

    /**
     * resource 로부터 문자열을 얻는다.
     * 
     * @param key
     *        얻기를 원하는 resource key
     * @param args
     *        resource 에서 사용되는 인수들. {@link java.text.MessageFormat}을 참조.
     * @return resource key 에 매핑되는 문자열.
     */
    public static String getString(ResourceKey key, Object[] args)
    {
        return res.getString(key.key, args);
    }

    /**
     * resource 로부터 문자열을 얻는다.
     * 
     * @param key
     *        얻기를 원하는 resource key
     * @return resource key 에 매핑되는 문자열.
     */
    public static String getString(String key)
    {
        return res.getString(key);
    }

    /**
     * resource 로부터 문자열을 얻는다.
     * 
     * @param key
     *        얻기를 원하는 resource key
     * @param arg
     *        resource 에서 사용되는 첫번째 인수. {@link java.text.MessageFormat}을 참조.
     * @return resource key 에 매핑되는 문자열.
     */
    public static String getString(String key, Object arg)
    {
        return res.getString(key, arg);
    }

    /**
     * resource 로부터 문자열을 얻는다.
     * 
     * @param key
     *        얻기를 원하는 resource key
     * @param args
     *        resource 에서 사용되는 인수들. {@link java.text.MessageFormat}을 참조.
     * @return resource key 에 매핑되는 문자열.
     */
    public static String getString(String key, Object[] args)
    {
        return res.getString(key, args);
    }

    /**
     * Each accessor returns one shared logger created when the class loads.
     */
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
