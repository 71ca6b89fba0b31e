/*
 * Reports that a script is about to be cloned from one project into another. It keeps the script
 * as the event source and stores both projects.
 */
package com.zenlatix.ds.designer.model.event;

import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;

public class ScriptCloneCreatingEvent extends CloneCreatingEvent {

    private final ProjectModel sourceProject;
    private final ProjectModel targetProject;

    public ScriptCloneCreatingEvent(ScriptModel source, ProjectModel sourceProject, ProjectModel targetProject) {
        super(source);
        this.sourceProject = sourceProject;
        this.targetProject = targetProject;
    }

    /**
     * The constructor only accepts a ScriptModel as source, so the cast holds.
     */
    public ScriptModel getSourceScript() {
        return (ScriptModel) getSource();
    }

    public ProjectModel getSourceProject() {
        return this.sourceProject;
    }

    public ProjectModel getTargetProject() {
        return this.targetProject;
    }
}
