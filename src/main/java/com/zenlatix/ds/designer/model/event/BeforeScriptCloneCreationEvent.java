/*
 * Event carrying a source script with its source and target projects. The script is the
 * EventObject source, and both projects are final fields that the constructor does not check for
 * null.
 */
package com.zenlatix.ds.designer.model.event;

import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;

public class BeforeScriptCloneCreationEvent extends BeforeCloneCreationEvent {

    private final ProjectModel sourceProject;

    private final ProjectModel targetProject;

    public BeforeScriptCloneCreationEvent(ScriptModel source, ProjectModel sourceProject, ProjectModel targetProject) {
        super(source);
        this.sourceProject = sourceProject;
        this.targetProject = targetProject;
    }

    public ScriptModel getSourceScript() {
        // The cast holds because the constructor only accepts a ScriptModel.
        return (ScriptModel) getSource();
    }

    public ProjectModel getSourceProject() {
        return sourceProject;
    }

    public ProjectModel getTargetProject() {
        return targetProject;
    }

}
