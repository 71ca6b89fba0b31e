/*
 * Holds the choices for one project download: the project name and repository path, which are
 * fixed, plus the version and destination, which are set later.
 */
package com.zenlatix.ds.studio.myapps.projects;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.script.project.VersionInfo;

class ProjectDownloadInfo {
  private final String projectName;
  private final String repositoryPath;
  private VersionInfo selectedVersion;
  private String destinationPath;

  ProjectDownloadInfo(String projectName, String repositoryPath) {
    // Name and repository path are checked with Assert.notNull before being stored and cannot
    // change afterwards.
    Assert.notNull(projectName, "project name");
    Assert.notNull(repositoryPath, "repository path");
    this.projectName = projectName;
    this.repositoryPath = repositoryPath;
  }

  String getProjectName() {
    return projectName;
  }

  String getRepositoryPath() {
    return repositoryPath;
  }

  void setSelectedVersion(VersionInfo selectedVersion) {
    this.selectedVersion = selectedVersion;
  }

  VersionInfo getSelectedVersion() {
    return selectedVersion;
  }

  void setDestinationPath(String destinationPath) {
    // The destination is checked for null and blank before it is stored; until it is set,
    // getDestinationPath returns null.
    Assert.notNullNorBlank(destinationPath, "download destination path");
    this.destinationPath = destinationPath;
  }

  String getDestinationPath() {
    return destinationPath;
  }

  @Override
  public String toString() {
    StringBuilder buffer = new StringBuilder("ProjectDownloadInfo [version=");
    // Prints the version string when a version is selected and null otherwise. Before any choice
    // the output is ProjectDownloadInfo [version=null, dest=null].
    if (getSelectedVersion() != null)
      buffer.append(getSelectedVersion().getVersion());
    else buffer.append(getSelectedVersion());
    buffer.append(", dest=").append(getDestinationPath()).append("]");
    return buffer.toString();
  }
}
