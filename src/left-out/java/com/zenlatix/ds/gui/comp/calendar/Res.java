/*
 * Loads the calendar package's resource strings once, at class load, and serves lookups by
 * ResourceKey (through its key field) or by plain key, with none, one or an array of message
 * arguments. It also shares a log channel bound to the same strings.
 */
package com.zenlatix.ds.gui.comp.calendar;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.i18n.ResourceStrings;
import com.zenlatix.ds.common.fw.log.ILogAPI;
import com.zenlatix.ds.common.fw.log.ResourceKey;

class Res
    implements LocalKeys
{
  private final static ResourceStrings res =
      ResourceManager.getInstance().createResourceStrings(new String[] {"com.zenlatix.ds.gui.comp.calendar"},
      Res.class.getClassLoader());
  /**
   * Declared after res, because static fields initialize in order and this channel reads res.
   */
  private final static ILogAPI gui = ResourceManager.getInstance().createLogAPI("ds.gui", res);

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
  
  public static ILogAPI gui() {
    return gui;
  }
}
