/*
 * Holds two shared log channels, one for the webcon log and one for boot output, each created once
 * from the ResourceManager singleton when the class loads; the private constructor keeps it a
 * static holder.
 */
package com.zenlatix.ds.kernel.modules.relayserver.db.wizard;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

  private static final LogAPI log
      = ResourceManager.getInstance()
      .createLogAPI("ds.kernel.webcon");

  private static final LogAPI boot
      = ResourceManager.getInstance()
      .createLogAPI("ds.boot");

  private Res() {
  }

  /**
   * Returns the same instance on every call, so callers share one logger rather than creating
   * their own.
   */
  public static LogAPI log() {
    return log;
  }

  public static LogAPI boot() {
    return boot;
  }
}
