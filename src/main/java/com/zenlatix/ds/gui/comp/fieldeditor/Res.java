package com.zenlatix.ds.gui.comp.fieldeditor;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Helper class for getting resources
 * 
 */
class Res {
  /**
   * Shared logger for the "ds.gui" category, used for warnings from field editors in this package.
   */
  private static final LogAPI gui = ResourceManager.getInstance().createLogAPI("ds.gui");  

  private Res(
  ) {  
  }

  /**
   * Returns LogAPI for "ds.gui" category.
   * 
   * @return the LogAPI
   */
  public static LogAPI gui(
  ) {
    return gui;
  }  
  
}
