package com.zenlatix.ds.dp.modules.adapter.filesystem.compat;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * This is an internal class for managing resources.   
 *
 */
class Res {
  /**
   * Logging API for module boot
   */  
  private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");

  /**
   * Constructs an instance of <code>Res</code>.
   */
  private Res() {
    super();
  }

  /**
   * Returns a Logging API for module boot
   *
   * @return a Logging API for module boot
   */
  public static LogAPI boot() {
    // One LogAPI for the "ds.boot" category, created when the class is loaded and shared by all
    // callers.
    return boot;
  }
}
