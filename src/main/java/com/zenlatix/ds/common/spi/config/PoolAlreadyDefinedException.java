/*
 * Checked PlugInException whose message is the given text wrapped in square brackets; for example,
 * msg p1 gives [p1].
 */
package com.zenlatix.ds.common.spi.config;

import com.zenlatix.ds.common.spi.PlugInException;

public class PoolAlreadyDefinedException extends PlugInException {
  private static final long serialVersionUID = 4046599674911412812L;

  /**
   * @param msg the message
   */
  public PoolAlreadyDefinedException(String msg) {
    super("[" + msg + "]");
  }
}
