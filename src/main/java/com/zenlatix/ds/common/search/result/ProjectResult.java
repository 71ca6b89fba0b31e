/*
 * Search result for a project. It holds a fixed repository path and test-project flag, plus
 * ScriptResult children that addScriptResult appends and getScriptResults reads back in insertion
 * order.
 */
package com.zenlatix.ds.common.search.result;

import java.util.ArrayList;
import java.util.List;

public class ProjectResult extends ItemResult {

  private final String repositoryPath;
  private final List<ScriptResult> scriptResultList = new ArrayList<ScriptResult>();
  private final boolean testProject;

  public ProjectResult(String name, String repositoryPath, boolean testProject) {
    super(name);
    this.repositoryPath = repositoryPath;
    this.testProject = testProject;
  }

  public String getRepositoryPath() {
    return repositoryPath;
  }

  public void addScriptResult(ScriptResult scriptResult) {
    scriptResultList.add(scriptResult);
  }

  public ScriptResult[] getScriptResults() {
    // Copies the list into a new array on each call, so editing the array leaves this project
    // unchanged.
    return scriptResultList.toArray(new ScriptResult[scriptResultList.size()]);
  }

  public boolean isTestProject() {
    return testProject;
  }
}
