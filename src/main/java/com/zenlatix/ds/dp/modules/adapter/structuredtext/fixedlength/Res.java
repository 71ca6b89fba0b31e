/*
 * Holds, as a non-instantiable static class, the localized strings for this package's resource
 * bundle and a log API named "ds.boot" that uses those strings. Each getString overload delegates
 * to the shared ResourceStrings; the ResourceKey overloads look up the key's key field.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.i18n.ResourceStrings;
import com.zenlatix.ds.common.fw.log.ILogAPI;
import com.zenlatix.ds.common.fw.log.ResourceKey;

class Res implements LocalKeys
{
  /**
   * The bundle is loaded once with this class's class loader, so the lookups resolve against the
   * resources packaged with this module.
   */
  private final static ResourceStrings res = ResourceManager.getInstance().
    createResourceStrings(
      new String[]{
        "com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength"},
        Res.class.getClassLoader());

  private final static ILogAPI boot =
    ResourceManager.getInstance().createLogAPI("ds.boot", res);

  /**
   * The private constructor leaves only the static accessors usable.
   */
  private Res() { }

  public static String getString(final ResourceKey key)
  {
    return res.getString(key.key);
  }

  public static String getString(final ResourceKey key, final Object arg)
  {
    return res.getString(key.key, arg);
  }

  public static String getString(final ResourceKey key, final Object[] args)
  {
    return res.getString(key.key, args);
  }

  public static String getString(final String key)
  {
    return res.getString(key);
  }

  public static String getString(final String key, final Object arg)
  {
    return res.getString(key, arg);
  }

  public static String getString(final String key, final Object[] args)
  {
    return res.getString(key, args);
  }

  public static ILogAPI boot()
  {
    return boot;
  }
}
