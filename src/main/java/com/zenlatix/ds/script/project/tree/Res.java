/*
 * Hands out four loggers through static accessors; each is created once, at class initialization,
 * from the shared ResourceManager under a fixed category name. The private constructor keeps the
 * class from being instantiated.
 */
package com.zenlatix.ds.script.project.tree;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res
{
  private Res()
  {
  }

  public static LogAPI script()
  {
    return script;
  }

  public static LogAPI compiler()
  {
    return compiler;
  }

  public static LogAPI boot()
  {
    return boot;
  }

  public static LogAPI project()
  {
    return project;
  }

  /**
   * These static final fields sit below the accessors but are set during class initialization, so
   * no accessor can return null.
   */
  private static final LogAPI script = ResourceManager.getInstance()
      .createLogAPI("ds.script");

  private static final LogAPI compiler = ResourceManager.getInstance()
      .createLogAPI("ds.script.compiler");

  private static final LogAPI boot = ResourceManager.getInstance()
      .createLogAPI("ds.boot");

  private static final LogAPI project = ResourceManager.getInstance()
      .createLogAPI("ds.script.project");
}
