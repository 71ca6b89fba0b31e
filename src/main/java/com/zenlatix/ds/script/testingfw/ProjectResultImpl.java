/*
 * Serializable value object pairing a test project name with its script results; the getters hand
 * back exactly what the constructor received.
 */
package com.zenlatix.ds.script.testingfw;

import java.io.Serializable;
import java.util.List;

/**
 * Test project execution result
 *
 */
public class ProjectResultImpl implements ProjectResult, Serializable {
  private final String projectName;
  private final List<ScriptResult> results;

  public ProjectResultImpl(String projectName, List<ScriptResult> results) {
    this.projectName = projectName;
    // The list reference is kept, not copied, so later changes by the caller show through
    // getResults.
    this.results = results;
  }

  @Override
  public String getProjectName() {
    return projectName;
  }

  @Override
  public List<ScriptResult> getResults() {
    return results;
  }
}
