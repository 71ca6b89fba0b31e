/*
 * Holds the inputs of a project label configuration: a fixed project name and repository path,
 * plus a selected version and a label array that are set later. The getters and setters pass
 * references through unchanged. toString reports only the selected version number, or null when
 * none is set.
 */
package com.zenlatix.ds.studio.myapps.projects;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.script.project.ProjectVersionInfo;
import com.zenlatix.ds.script.project.VersionInfo;

class ProjectLabelConfigureInfo {

    private final String projectName;
    private final String repositoryPath;
    private ProjectVersionInfo selectedVersion;
    /**
     * Stays null until setLabels is called.
     */
    private String[] labels;

    ProjectLabelConfigureInfo(final String projectName, final String repositoryPath) {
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

    void setSelectedVersion(final ProjectVersionInfo selectedVersion) {
        this.selectedVersion = selectedVersion;
    }

    /**
     * The declared return type is the VersionInfo supertype of the stored ProjectVersionInfo.
     */
    VersionInfo getSelectedVersion() {
        return selectedVersion;
    }

    void setLabels(final String[] labels) {
        this.labels = labels;
    }

    String[] getLabels() {
        return labels;
    }

    @Override
    public String toString() {
        final StringBuilder buffer = new StringBuilder();
        buffer.append("ProjectDownloadInfo [");
        buffer.append("version=");
        // Avoids calling getVersion on null; with no version set, "null" is appended instead.
        if (getSelectedVersion() != null) {
            buffer.append(getSelectedVersion().getVersion());
        } else {
            buffer.append(getSelectedVersion());
        }
        buffer.append(", dest=");
        buffer.append("").append("]");
        return buffer.toString();
    }
}
