package com.zenlatix.ds.common.dp;

/**
 * Raised when the input data of a component is not of a type it can read.
 */
public class InvalidInputTypeException extends DataProcessingException {
  private static final long serialVersionUID = 7706392937101593468L;

  public InvalidInputTypeException() {
    // The text comes from the bundle. If the key is missing, it reads as the key within '!'.
    super(Messages.getString("invalidinputtypeexception.default.message"));
  }

  /**
   * @param msg the message, e.g. the class name of the input data
   */
  public InvalidInputTypeException(String msg) {
    // The text is used as is, not looked up.
    super(msg);
  }
}
