/*
 * Holds four loggers, each created once from the shared ResourceManager when the class is first
 * initialized, and hands them out through static accessors to code in this package.
 */
package com.zenlatix.ds.script.share;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

  /**
   * Private, so the class is never instantiated and only its statics are used.
   */
  private Res() { }
  
  public static LogAPI script() {
    return script;
  }
  public static LogAPI compiler() {
    return compiler;
  }
  public static LogAPI boot() {
    return boot;
  }
  public static LogAPI project() {
    return project;
  }
  
  private static final LogAPI script = ResourceManager.getInstance().createLogAPI("ds.script");
  private static final LogAPI compiler = ResourceManager.getInstance().createLogAPI("ds.script.compiler");
  private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");
  private static final LogAPI project = ResourceManager.getInstance().createLogAPI("ds.script.project");
  
}
