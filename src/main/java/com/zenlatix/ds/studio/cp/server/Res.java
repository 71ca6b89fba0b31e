/*
 * Holds one logger named "ds.studio", created once when the class loads, and hands it out through
 * a static accessor.
 */
package com.zenlatix.ds.studio.cp.server;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
  private static final LogAPI studio = ResourceManager.getInstance()
      .createLogAPI("ds.studio");
  
  /**
   * Private so the class is never instantiated.
   */
  private Res() {
  }
  
  public static LogAPI studio() {
    return studio;
  }
  
}
