/*
 * Holds four log channels, for the script runtime, compiler, boot and project categories. They are
 * created once when the class loads and shared by all callers through static accessors.
 */
package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
  private static final LogAPI script = ResourceManager.getInstance()
      .createLogAPI( "ds.script" );
  private static final LogAPI compiler = ResourceManager.getInstance()
      .createLogAPI( "ds.script.compiler" );
  private static final LogAPI boot = ResourceManager.getInstance()
      .createLogAPI( "ds.boot" );
  private static final LogAPI project = ResourceManager.getInstance()
      .createLogAPI( "ds.script.project" );

  private Res() {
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
