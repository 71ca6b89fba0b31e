/*
 * Reports that a script was cloned from one project into another. The script is the event source,
 * the two projects are stored beside it, and toString prints all three.
 */
package com.zenlatix.ds.designer.model.event;

import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;

public class ScriptCloneCreatedEvent extends CloneCreatedEvent {

    private final ProjectModel sourceProject;
    private final ProjectModel targetProject;

    public ScriptCloneCreatedEvent(ScriptModel source, ProjectModel sourceProject, ProjectModel targetProject) {
        super(source);
        this.sourceProject = sourceProject;
        this.targetProject = targetProject;
    }

    /**
     * The only constructor takes a ScriptModel as source, so this cast holds.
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

    /**
     * Prints a bracketed summary of the source project, target project and source script, relying
     * on each object's own toString.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("AfterScriptCloneCreationEvent[");
        builder.append("sourceProject = ").append(this.sourceProject);
        builder.append(", targetProject = ").append(this.targetProject);
        builder.append(", sourceScript = ").append(getSourceScript());
        builder.append("]");
        return builder.toString();
    }
}
