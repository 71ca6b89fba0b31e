/*
 * Keeps one log handle for the "ds.studio" category, created at class load and shared within this
 * package.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.http;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
  private Res() {
  }
  
  private static final LogAPI studio = ResourceManager.getInstance().createLogAPI("ds.studio");
  public static LogAPI studio() {
    return studio;
  }
}
