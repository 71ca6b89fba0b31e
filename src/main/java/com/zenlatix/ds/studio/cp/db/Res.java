package com.zenlatix.ds.studio.cp.db;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * This class provides access to the log objects created by ResourceManager class. <BR>
 * Refer to ResourceManager for more details.
 *
 */
class Res {

  /**
   * Created once when the class is first loaded and shared by all callers.
   */
  private final static LogAPI studio = ResourceManager.getInstance().createLogAPI("ds.studio");

  /**
   * Not instantiable; access goes through the static accessor only.
   */
  private Res() {}


  /**
   * Returns LogAPI instance for 'ds.studio' logger.
   * 
   * @return LogAPI object
   */
  public static LogAPI studio() {
    return studio;
  }

}
