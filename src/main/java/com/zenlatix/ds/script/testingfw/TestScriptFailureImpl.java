/*
 * Adapts a script Failure into a serializable TestScriptFailure whose code and message are never
 * null, using empty strings when nothing is present.
 */
package com.zenlatix.ds.script.testingfw;

import com.zenlatix.ds.common.script.Failure;

import java.io.Serializable;
import java.util.Objects;

/**
 * This is adapter class for the script {@link Failure}.
 *
 */
public class TestScriptFailureImpl implements TestScriptFailure, Serializable {
  /**
   * Shared instance returned for a null Failure, so callers still get empty strings rather than
   * null.
   */
  private static final TestScriptFailureImpl NO_FAILURE = new TestScriptFailureImpl("", "");
  private final String messageCode;
  private final String errorMessage;

  private TestScriptFailureImpl(String messageCode, String errorMessage) {
    this.messageCode = messageCode;
    this.errorMessage = errorMessage;
  }

  public static TestScriptFailure fromFailure(Failure failure) {
    if (failure == null)
      return NO_FAILURE;
    // A null code or message inside a Failure becomes an empty string; ScriptResults calls equals
    // on the code, which needs it non-null.
    String messageCode = Objects.toString(failure.getMessageCode(), "");
    String errorMessage = Objects.toString(failure.getMessage(), "");
    return new TestScriptFailureImpl(messageCode, errorMessage);

  }

  @Override
  public String getMessageCode() {
    return messageCode;
  }

  @Override
  public String getErrorMessage() {
    return errorMessage;
  }
}
