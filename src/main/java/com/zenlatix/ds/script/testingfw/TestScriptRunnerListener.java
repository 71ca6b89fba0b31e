package com.zenlatix.ds.script.testingfw;

import java.util.EventListener;

/**
 * A listener of test script runner notifications
 *
 */
public interface TestScriptRunnerListener extends EventListener {
  /**
   * Invoked whenever asynchronous execution of a test script is started and a new runner context has been created for this execution.
   *
   * @param executionId the new runner context identification
   */
  void executionStarted(String executionId);

  /**
   * Invoked whenever this test script runner has been sent asynchronous execution was ended.
   *
   * @param exitStatus the exit status of the run
   * @param failure error/failure message if any
   */
  void executionEnded(int exitStatus, TestScriptFailure failure);

  /**
   * Invoked whenever this test script has sent a build (or re-build in case already built) request, and the request have been handled.
   *
   */
  void buildStarted();

  /**
   * Invoked whenever this test script runner has sent a build (or re-build in case already built) request, and the build was ended.
   *
   * @param success if build was successful <code>true</code> to be returned,
   * otherwise <code>false</code>.
   */
  void buildEnded(boolean success);

  /**
   * Gets the result of this test script runner execution.
   *
   * @return the result of this test script runner execution
   */
  ScriptResult getScriptResult();
}
