package com.zenlatix.ds.common.dp;

/**
 * Raised when the settings (properties) of a resource or operation are missing or not valid, e.g. a
 * required file name is not set or a delimiter is not one character.
 */
public class InvalidPropertyConfigurationException extends DataProcessingException {
  private static final long serialVersionUID = 1L;

  /**
   * @param msg describes the setting that is wrong
   */
  public InvalidPropertyConfigurationException(String msg) {
    // The text is used as is, not looked up.
    super(msg);
  }

  /**
   * @param msg describes the setting that is wrong
   * @param t the failure the setting caused
   */
  public InvalidPropertyConfigurationException(String msg, Throwable t) {
    // t is kept as the cause, so its stack trace is shown too.
    super(msg, t);
  }
}
