/*
 * Base exception for data-processing failures; it adds nothing to PlugInException, and each
 * constructor passes its message and cause straight through.
 */
package com.zenlatix.ds.common.dp;

import com.zenlatix.ds.common.spi.PlugInException;

public class DataProcessingException extends PlugInException {

  public DataProcessingException() {
    super();
  }

  public DataProcessingException(String msg) {
    super(msg);
  }

  public DataProcessingException(Throwable t) {
    super(t);
  }

  public DataProcessingException(String msg, Throwable t) {
    super(msg, t);
  }

}
