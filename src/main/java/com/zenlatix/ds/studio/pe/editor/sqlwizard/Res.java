/*
 * Holds a single LogAPI for the ds.studio category, created once when the class loads and shared
 * through studio().
 */
package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

  // belongs to ds.studio
  private static final LogAPI studio = ResourceManager.getInstance().createLogAPI("ds.studio");

  private Res() {
  }

  public static LogAPI studio() {
    return studio;
  }

}
