package com.zenlatix.ds.script.testingfw;

/**
 * Implementations return "" rather than null when there is no failure, which lets ScriptResults
 * compare the message code directly.
 */
public interface TestScriptFailure {
  /**
   * The error/failure message code, or "" if no failure
   *
   * @return the error/failure message code, or "" if no failure
   */
  String getMessageCode();

  /**
   * The error/failure message, or "" if no failure
   *
   * @return the error/failure message, or "" if no failure
   */
  String getErrorMessage();

}
