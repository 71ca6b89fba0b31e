/*
 * Holds one shared boot-phase logger for this package's classes, created once when the class
 * loads.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes.resource;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
  private static final LogAPI boot = ResourceManager.getInstance()
      .createLogAPI("ds.boot");
  private Res() {
  }
  public static LogAPI boot() {
    return boot;
  }
}
