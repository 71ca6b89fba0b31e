/*
 * Holds two loggers, one for the "ds.vp" channel and one for "ds.boot", created once when the
 * class loads and handed out through static accessors; the private constructor keeps the class
 * from being instantiated.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

  private static final LogAPI log = ResourceManager.getInstance().createLogAPI(
      "ds.vp");

  private static final LogAPI boot = ResourceManager.getInstance()
      .createLogAPI("ds.boot");

  public static LogAPI log() {
    return log;
  }

  public static LogAPI boot() {
    return boot;
  }

  private Res() {
  }
}
