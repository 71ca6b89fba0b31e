/*
 * Checked exception for test script errors, carrying a message and optionally its underlying
 * cause.
 */
package com.zenlatix.ds.script.testingfw;

public class ScriptTestErrorException extends Exception {
  public ScriptTestErrorException(String msg) {
    super(msg);
  }

  public ScriptTestErrorException(String msg, Throwable cause) {
    super(msg, cause);
  }
}
