/*
 * Package-private holder of two loggers, for the ds.kernel.webcon and ds.boot categories. Both are
 * built once at class load and returned by static accessors.
 */
package com.zenlatix.ds.kernel.modules.relayserver.config;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

  private final static LogAPI log = 
    ResourceManager.getInstance().createLogAPI("ds.kernel.webcon"); //$NON-NLS-1$

  private final static LogAPI boot = 
    ResourceManager.getInstance().createLogAPI("ds.boot"); //$NON-NLS-1$
  
  private Res() {
  }
  
  public static LogAPI log() {
    return log;
  }
  
  public static LogAPI boot() {
    return boot;
  }
}
