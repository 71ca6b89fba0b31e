package com.zenlatix.ds.common.dp;

import java.util.Map;

/**
 * Raised by an operation that failed but has results to report all the same (for example an error
 * code or the count of files done): the script runtime keeps {@link #getResult()} as the output of
 * the operation and rethrows the cause.
 */
public class OperationException extends DataProcessingException {
  private static final long serialVersionUID = 1L;

  /**
   * Held as passed, not copied: later changes to the caller's map show through getResult.
   */
  private final Map result;

  /**
   * @param cause the failure of the operation
   * @param result the output values the operation had when it failed
   */
  public OperationException(Throwable cause, Map result) {
    // The cause goes to the superclass; only the result is kept here.
    super(cause);
    this.result = result;
  }

  /**
   * Returns the output values the operation had when it failed.
   */
  public Map getResult() {
    return result;
  }
}
