/*
 * Creates four loggers once, when the class loads, through the ResourceManager singleton, each
 * under its own category name. Static accessors hand them out, so the whole package shares one
 * instance per category.
 */
package com.zenlatix.ds.common.spi.param;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * <b>Res</b> [RESOURCE]
 *
 */
class Res {

  private static final LogAPI xmlfw = ResourceManager.getInstance().createLogAPI("ds.common.xmlfw");
  private static final LogAPI common = ResourceManager.getInstance().createLogAPI("ds.common");
  private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");
  private static final LogAPI fw = ResourceManager.getInstance().createLogAPI("ds.common.fw");

  private Res() {
    // static api
  }
  
  public static LogAPI xmlfw() {
    return xmlfw;
  }
  
  public static LogAPI common(){
    return common;
  }
  
  public static LogAPI boot(){
    return boot;
  }
  
  public static LogAPI fw(){
    return fw;
  }
  
}
