/*
 * Holds one log API for the "ds.studio" category, created when the class initializes and shared by
 * all callers.
 */
package com.zenlatix.ds.studio.fo.chooser;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * ログ API を保持するクラス。
 */
class Res {


  private static final LogAPI studio = ResourceManager.getInstance().createLogAPI("ds.studio");
  
  private Res() {
  }
  
  public static LogAPI studio() {
    return studio;
  }
  
}
