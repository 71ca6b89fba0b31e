/*
 * Creates one log API for the ds.boot channel when the class loads and hands it out statically; no
 * instances can be made.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary.structure;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
  private static final LogAPI boot;

  private Res() {
  }

  public static LogAPI boot() {
    return boot;
  }

  static {
    boot = ResourceManager.getInstance().createLogAPI("ds.boot");
  }
}
