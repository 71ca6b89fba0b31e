package com.zenlatix.ds.script.testingfw;

import java.util.List;

/**
 * A project test execution result
 *
 */
public interface ProjectResult {
  /**
   * The test project name
   *
   * @return the test project name
   */
  String getProjectName();

  /**
   * Gets all Runtime Plan test script results for this test project.
   *
   * @return all Runtime Plan test script results for this test project
   */
  List<ScriptResult> getResults();
}
