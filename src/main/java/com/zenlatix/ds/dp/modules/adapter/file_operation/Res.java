/*
 * Loads this package's localized strings once, through this class's class loader, and exposes
 * lookup helpers plus a boot logger that reads the same strings.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.i18n.ResourceStrings;
import com.zenlatix.ds.common.fw.log.ILogAPI;
import com.zenlatix.ds.common.fw.log.ResourceKey;

class Res implements LocalKeys {
  private static final ResourceStrings res = ResourceManager.getInstance().createResourceStrings(
      new String[] { "com.zenlatix.ds.dp.modules.adapter.file_operation" }, Res.class.getClassLoader());
  /**
   * Logger on the "ds.boot" channel that resolves its messages from the strings loaded above.
   */
  private static final ILogAPI boot = ResourceManager.getInstance().createLogAPI(
      "ds.boot", res);

  /**
   * Private constructor; everything is reached statically.
   */
  private Res() {
  }

  /**
   * ResourceKey overloads look up by the key's key field, while the String overloads pass the key
   * through unchanged. Any arguments are handed to the lookup along with the key.
   */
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

  public static ILogAPI boot() {
    return boot;
  }

}
