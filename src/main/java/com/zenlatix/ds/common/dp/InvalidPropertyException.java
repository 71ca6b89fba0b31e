package com.zenlatix.ds.common.dp;

/**
 * Raised when one property of a resource or operation has a value that cannot be used.
 */
public class InvalidPropertyException extends DataProcessingException {
  private static final long serialVersionUID = 1L;

  /**
   * @param msg describes the property and its value
   */
  public InvalidPropertyException(String msg) {
    // The text is used as is, not looked up in the bundle.
    super(msg);
  }
}
