package com.zenlatix.ds.designer.service;

/**
 * An entry of the recently opened projects list of the {@link ContextService}.
 */
public class RecentProjectInfo {

    /**
     * All fields are final, so an entry never changes; a moved or renamed project needs a new
     * entry.
     */
    private final String projectName;

    private final String projectPath;

    private final boolean sharedProject;

    /**
     * @param projectName name of the project
     * @param projectPath repository path of the project
     * @param sharedProject whether it is a shared (team) project
     */
    public RecentProjectInfo(String projectName, String projectPath, boolean sharedProject) {
        this.projectName = projectName;
        this.projectPath = projectPath;
        this.sharedProject = sharedProject;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getProjectPath() {
        return projectPath;
    }

    public boolean isSharedProject() {
        return sharedProject;
    }
}
