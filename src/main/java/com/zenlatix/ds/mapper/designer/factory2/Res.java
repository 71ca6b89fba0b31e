/*
 * Creates one "ds.studio" logger when the class loads and hands that same instance to every
 * caller.
 */
package com.zenlatix.ds.mapper.designer.factory2;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
  private static final LogAPI studio = ResourceManager.getInstance().createLogAPI("ds.studio");

  /**
   * Private, so the class is never instantiated.
   */
  private Res() {
    super();
  }

  public static LogAPI studio() {
    return studio;
  }

}
