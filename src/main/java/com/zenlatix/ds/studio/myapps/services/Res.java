/*
 * Holds one shared log handle for the ds.studio category, created when the class loads; the
 * private constructor prevents instances.
 */
package com.zenlatix.ds.studio.myapps.services;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

  private static final LogAPI studio =
    ResourceManager.getInstance().createLogAPI("ds.studio");

  private Res() {
  }

  public static LogAPI studio() {
    return studio;
  }

}
