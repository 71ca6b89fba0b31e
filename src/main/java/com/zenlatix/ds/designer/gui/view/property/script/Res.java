/*
 * Holds one LogAPI for the "ds.designer" category, created once when the class loads and returned
 * by designer().
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Util for LogAPI.
 */
class Res {
  
  private static final LogAPI designer = ResourceManager.getInstance().createLogAPI("ds.designer");
  
  private Res() {}
  
  public static LogAPI designer() {
    return designer;
  }
}
