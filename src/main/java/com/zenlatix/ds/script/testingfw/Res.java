/*
 * Holds one shared LogAPI per logging category for this package, created once when the class loads
 * and handed out by static accessors.
 */
package com.zenlatix.ds.script.testingfw;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
  /**
   * All four loggers are created during class initialization from the ResourceManager singleton,
   * so the first use of any accessor creates every one of them.
   */
  private static final LogAPI script = ResourceManager.getInstance().createLogAPI("ds.script");
  private static final LogAPI compiler = ResourceManager.getInstance().createLogAPI("ds.script.compiler");
  private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");
  private static final LogAPI project = ResourceManager.getInstance().createLogAPI("ds.script.project");

  private Res() {
    super();
  }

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
}
