package com.zenlatix.ds.script.testingfw;

import java.awt.Color;

/**
 * A script test execution result
 *
 */
public interface ScriptResult {
  /**
   * toString returns the display label, so any text built from a Result shows "Build Error" rather
   * than the constant name.
   */
  enum Result {
    SUCCESS("Success"),
    FAILURE("Failure"),
    ERROR("Error"),
    BUILD_ERROR("Build Error");

    private final String label;

    Result(String label) {
      this.label = label;
    }

    @Override
    public String toString() {
      return label;
    }
  }

  Color NORMAL_FONT_COLOR = Color.BLACK;
  Color ERROR_FONT_COLOR = Color.RED;
  /**
   * Constant used for failure results, kept apart from ERROR_FONT_COLOR so that assertion failures
   * and errors look different.
   */
  Color FAILURE_FONT_COLOR = new Color(112, 48, 160);

  /**
   * The script name
   *
   * @return the script name
   */
  String getScriptName();

  /**
   * Whether test execution was Success/Failure/Error/Build Error
   *
   * @return the test execution result
   */
  Result getResult();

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

  /**
   * The run execution identifier or <code>null</code> in case of a build error
   *
   * @return the run execution identifier or <code>null</code> in case of a build error
   */
  String getExecutionId();

  /**
   * The run exit status <i>(>= 0 for Success, < 0 for failures and errors)</i>,
   * or <code>null</code> in case of a build error
   *
   * @return the run exit status <i>(>= 0 for Success, < 0 for failures and errors)</i>,
   * or <code>null</code> in case of a build error
   */
  Integer getExitStatus();

  /**
   * The elapsed seconds of this test script execution or <code>null</code> in case of a build error
   *
   * @return the elapsed seconds of this test script execution or <code>null</code> in case of a build error
   */
  Double getSecondsElapsed();
}
