/*
 * Holds one log handle for the "ds.studio" category, created once at class load and returned by a
 * static getter.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.ftp;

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
