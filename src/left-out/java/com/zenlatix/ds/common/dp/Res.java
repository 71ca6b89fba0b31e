/*
 * Creates four loggers once, when the class loads, from the shared ResourceManager, one per log
 * category name. Each static accessor returns the same LogAPI instance every time, so classes in
 * this package share these loggers.
 */
package com.zenlatix.ds.common.dp;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

  private static final LogAPI xmlfw = ResourceManager.getInstance()
      .createLogAPI("ds.common.xmlfw");

  private static final LogAPI common = ResourceManager.getInstance()
      .createLogAPI("ds.common");

  private static final LogAPI boot = ResourceManager.getInstance()
      .createLogAPI("ds.boot");

  private static final LogAPI fw = ResourceManager.getInstance()
      .createLogAPI("ds.common.fw");

  /**
   * Private, so callers use only the static accessors.
   */
  private Res() {
  }

  public static LogAPI xmlfw() {
    return xmlfw;
  }

  public static LogAPI common() {
    return common;
  }

  public static LogAPI boot() {
    return boot;
  }

  public static LogAPI fw() {
    return fw;
  }

}
