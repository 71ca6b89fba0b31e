package com.zenlatix.ds.common.dp;

/**
 * Raised when a component is given no input data (null) where it needs some.
 */
public class InputDataNotFoundException extends DataProcessingException {
  private static final long serialVersionUID = -4541186658427960364L;

  public InputDataNotFoundException() {
    // The text comes from the bundle. If the key is missing, it reads as the key within '!'.
    super(Messages.getString("inputdatanotfoundexception.default.message"));
  }
}
