package com.zenlatix.ds.script.testingfw;

/**
 * DS script run service by which script can be executed, monitored and managed
 *
 */
public interface TestScriptRunService {
  /**
   * Add a test script runner listener.
   *
   * @param listener the listener for test script run notifications.
   */
  default void addTestScriptRunnerListener(TestScriptRunnerListener listener) {
    // No-op by default
  }

  /**
   * Remove a test script runner listener.
   *
   * @param listener the listener for test script run notifications.
   */
  default void removeTestScriptRunnerListener(TestScriptRunnerListener listener) {
    // No-op by default
  }

  /**
   * Muting the build error UI reporting.<br>
   * This must be followed by {@link #unmuteBuildError()} to again allow build error reporting for script execution failure.<br>
   * <p>
   * Normal usage of this must have this logic:<br>
   * muteBuildError();<br>
   * try {<br>
   * &nbsp;&nbsp;&nbsp;&nbsp;// test steps<br>
   * } finally {<br>
   * &nbsp;&nbsp;&nbsp;&nbsp;// unmute only when the same thread turned on the mute<br>
   * &nbsp;&nbsp;&nbsp;&nbsp;unmuteBuildError();<br>
   * }<br>
   *
   */
  default void muteBuildError() {
    // No-op by default
  }

  /**
   * Unmuting the build error UI reporting which was previously muted by {@link #muteBuildError()}.<br>
   * This should be called on the same thread that turned on the mute, and in a finally block
   * <p>
   * Normal usage of this must have this logic:<br>
   * muteBuildError();<br>
   * try {<br>
   * &nbsp;&nbsp;&nbsp;&nbsp;// test steps<br>
   * } finally {<br>
   * &nbsp;&nbsp;&nbsp;&nbsp;// unmute only when the same thread turned on the mute<br>
   * &nbsp;&nbsp;&nbsp;&nbsp;unmuteBuildError();<br>
   * }<br>
   *
   */
  default void unmuteBuildError() {
    // No-op by default
  }
}
