package com.zenlatix.ds.script.testingfw;

import java.io.Serializable;
import java.time.Duration;

public class ScriptResults {
  public static final String ASSERT_MSG_CODE = "ASSERT0001E";

  private ScriptResults() {
    super();
  }

  /**
   * Returns a test execution result object with one of the following states:
   * <ul>
   * <li>SUCCESS: execution succeeded. Failure failure is ignored.
   * <li>FAILURE: execution failed due to an assertion. Failure messageCode is {@link #ASSERT_MSG_CODE}.
   * <li>ERROR: execution failed due to an error. Failure messageCode is any of the others (not
   * {@link #ASSERT_MSG_CODE})
   * </ul>
   *
   * @param scriptName the name of the script
   * @param failure the error/failure/success message of this execution
   * @param executionId the run execution identifier
   * @param exitStatus the exit status of this execution
   * @param elapsedTime the elapsed time of this execution
   * @return a script run execution result object
   */
  static public ScriptResult executionEnded(String scriptName, TestScriptFailure failure, String executionId, Integer exitStatus, Duration elapsedTime) {
    // When exitStatus is null, unboxing it into getResult's int parameter throws
    // NullPointerException. A null failure also throws.
    ScriptResult.Result result = getResult(exitStatus, failure.getMessageCode());
    String messageCode = failure.getMessageCode();
    String errorMessage = failure.getErrorMessage();

    return new ScriptResultImpl(scriptName, result, messageCode, errorMessage, executionId, exitStatus, elapsedTime);
  }

  static public ScriptResult buildEndedWithError(String scriptName) {
    return new ScriptResultImpl(scriptName);
  }

  /**
   * Zero counts as success, so only negative statuses go on to the message code check.
   */
  private static boolean isSucceeded(int exitStatus) {
    return exitStatus >= 0;
  }

  private static ScriptResult.Result getResult(int exitStatus, String messageCode) {
    if (isSucceeded(exitStatus))
      return ScriptResult.Result.SUCCESS;
    // Only an exact match with ASSERT_MSG_CODE counts as an assertion failure. Any other code,
    // including "", gives ERROR.
    if (messageCode.equals(ASSERT_MSG_CODE))
      return ScriptResult.Result.FAILURE;
    return ScriptResult.Result.ERROR;
  }

  static class ScriptResultImpl implements ScriptResult, Serializable {
    private final String scriptName;
    private final Result result;
    private final String messageCode;
    private final String errorMessage;
    private final String executionId;
    private final Integer exitStatus;
    private final Double elapsedSeconds;

    public ScriptResultImpl(String scriptName, Result result, String messageCode, String errorMessage, String executionId, Integer exitStatus, Duration elapsedTime) {
      this.scriptName = scriptName;
      this.result = result;
      this.messageCode = messageCode;
      this.errorMessage = errorMessage;
      this.executionId = executionId;
      this.exitStatus = exitStatus;
      // Precision is cut to whole milliseconds before the division, so 1500 ms gives 1.5. A null
      // elapsedTime throws here.
      elapsedSeconds = elapsedTime.toMillis() / 1000.;
    }

    /**
     * Used only for build errors. All fields except the name stay null, so callers must check for
     * BUILD_ERROR before reading them.
     */
    private ScriptResultImpl(String scriptName) {
      this.scriptName = scriptName;
      result = Result.BUILD_ERROR;
      messageCode = null;
      errorMessage = null;
      executionId = null;
      exitStatus = null;
      elapsedSeconds = null;
    }

    @Override
    public String getScriptName() {
      return scriptName;
    }

    @Override
    public Result getResult() {
      return result;
    }

    @Override
    public String getMessageCode() {
      return messageCode;
    }

    @Override
    public String getErrorMessage() {
      return errorMessage;
    }

    @Override
    public String getExecutionId() {
      return executionId;
    }

    @Override
    public Integer getExitStatus() {
      return exitStatus;
    }

    @Override
    public Double getSecondsElapsed() {
      return elapsedSeconds;
    }
  }
}
