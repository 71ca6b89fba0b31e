/*
 * Holds four named log channels, each created once at class load from the ResourceManager
 * singleton. The private constructor blocks instances, and the static accessors give every caller
 * in the package the same shared LogAPI.
 */
package com.zenlatix.ds.common.trigger;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

  private static final LogAPI xmlfw = ResourceManager.getInstance().createLogAPI(
      "ds.common.xmlfw");

  private static final LogAPI common = ResourceManager
      .getInstance().createLogAPI("ds.common");

  private static final LogAPI boot = ResourceManager
        .getInstance().createLogAPI("ds.boot");
  
  private static final LogAPI fw = ResourceManager
      .getInstance().createLogAPI("ds.common.fw");	
  
  private Res() { }

  public static LogAPI xmlfw() {
    return xmlfw;
  }

  public static LogAPI common() {
    return common;
  }
  
  public static LogAPI boot() {
    return boot;
  }
  
  public static LogAPI fw() {
    return fw;
  }
  
}
