/*
 * Holds two shared loggers for this package, one named ds.kernel.webcon and one named ds.boot.
 * Both are created once when the class loads.
 */
package com.zenlatix.ds.kernel.modules.relayserver.system;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Class for logging.
 */
class Res {

  private static final LogAPI log = ResourceManager.getInstance().createLogAPI("ds.kernel.webcon");
  private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");

  /**
   * The constructor is private, so the class is used only through its static accessors.
   */
  private Res() {
    // Nothing to do
  }

  public static LogAPI log() {
    return log;
  }

  public static LogAPI boot() {
    return boot;
  }

}
