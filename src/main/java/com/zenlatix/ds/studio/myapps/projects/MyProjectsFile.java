/*
 * Represents one project in the My Projects view by combining optional server metadata from a
 * ProjectInfo with the state of a local project.xml file. Name, owner, times, version and
 * description come from the ProjectInfo when one was given; without it the getters return null, 0
 * or a path taken from the FilePath. Whether the project exists on the server is a flag that
 * callers set, while local existence is checked against the file system on each call. The list
 * panel and the comparator read these values to render, gray out and sort rows.
 */
package com.zenlatix.ds.studio.myapps.projects;

import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.script.project.ProjectInfo;
import com.zenlatix.ds.studio.myapps.MyAppsFile;

import java.io.File;

public class MyProjectsFile extends MyAppsFile {
  /**
   * May be null; every getter that calls into it checks for null first.
   */
  private final ProjectInfo projectInfo;
  private boolean existingServerProject;
  private File localProjectXmlFile;

  MyProjectsFile(FilePath filePath) {
    // The one-argument form leaves projectInfo null, so the metadata getters use their fallbacks.
    this(filePath, null);
  }

  MyProjectsFile(FilePath filePath, ProjectInfo projectInfo) {
    super(filePath);
    this.projectInfo = projectInfo;
  }

  @Override
  public String getAbsolutePath() {
    // Prefers the repository path. getRepositoryPath already falls back to the superclass path
    // when projectInfo is null, so this fallback only matters when a ProjectInfo reports a null
    // path.
    String absPath = getRepositoryPath();
    if (absPath == null) {
        absPath = super.getAbsolutePath();
    }
    return absPath;
  }

  @Override
  public String getName() {
    if (projectInfo != null) return projectInfo.getRepositoryName();
    return filePath.getName();
  }

  @Override
  public String getOwner() {
    if (projectInfo != null) return projectInfo.getOwner();
    return null;
  }

  @Override
  public long getCreated() {
    if (projectInfo != null) return projectInfo.getCreated();
    return 0;
  }

  @Override
  public long getModified() {
    if (projectInfo != null) return projectInfo.getModified();
    return 0;
  }

  @Override
  public String getCreator() {
    if (projectInfo != null) return projectInfo.getCreator();
    return null;
  }

  @Override
  public String getModifier() {
    if (projectInfo != null) return projectInfo.getModifier();
    return null;
  }

  @SuppressWarnings("ucd")
  @Override
  public boolean isDirectory() {
    return false;
  }

  public boolean isExistingServerProject() {
    return existingServerProject;
  }

  public void setExistingServerProject(boolean existingServerProject) {
    this.existingServerProject = existingServerProject;
  }

  public boolean isExistingLocalProject() {
    // Checks the disk on every call, so the answer changes if project.xml is created or deleted
    // after setLocalProjectXmlFile.
    return localProjectXmlFile != null && localProjectXmlFile.exists();
  }

  public void setLocalProjectXmlFile(File localProjectXmlFile) {
    this.localProjectXmlFile = localProjectXmlFile;
  }

  /** Returns local project.xml file. It returns File instance even if the file doesn't exist. */
  File getLocalProjectXmlFile() {
    return localProjectXmlFile;
  }

  public File getLocalProjectDir() {
    // Requires setLocalProjectXmlFile to have been called with a non-null file.
    return localProjectXmlFile.getParentFile();
  }

  public long getLocalModified() {
    // Returns 0 when project.xml is missing, so the comparator sorts such a project like the
    // oldest time.
    if (isExistingLocalProject()) {
      return localProjectXmlFile.lastModified();
    }
    return 0;
  }

  public String getRepositoryPath() {
    if (projectInfo != null) {
        return projectInfo.getPath();
    }
    return super.getAbsolutePath();
  }

  public String getVersion() {
    if (projectInfo != null) return projectInfo.getVersion();
    return null;
  }

  public String getDescription() {
    if (projectInfo != null) return projectInfo.getDescription();
    return null;
  }

  public boolean isShared() {
    String path = getAbsolutePath();
    // A project counts as shared when its path begins with the system's default share directory;
    // this is a plain string prefix test.
    return path != null && path.startsWith(DataSpiderSystem.getDefaultShareProjectDirectory());
  }

  public boolean isTestProject() {
    // Like the other getters, this one falls back when projectInfo is null.
    return projectInfo != null && projectInfo.isTestProject();
  }

  public ProjectInfo getProjectInfo() {
    return projectInfo;
  }
}
