/*
 * Event carrying a source script, the project it comes from and the target project of the clone.
 * The script is the EventObject source, the projects are final fields, and toString renders all
 * three.
 */
package com.zenlatix.ds.designer.model.event;

import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;

public class AfterScriptCloneCreationEvent extends AfterCloneCreationEvent {

    private final ProjectModel sourceProject;

    private final ProjectModel targetProject;

    public AfterScriptCloneCreationEvent(ScriptModel source, ProjectModel sourceProject, ProjectModel targetProject) {
        super(source);
        this.sourceProject = sourceProject;
        this.targetProject = targetProject;
    }

    public ScriptModel getSourceScript() {
        // The cast holds because the constructor only accepts a ScriptModel as the source.
        return (ScriptModel) getSource();
    }

    public ProjectModel getSourceProject() {
        return sourceProject;
    }

    public ProjectModel getTargetProject() {
        return targetProject;
    }

    @Override
    public String toString() {
        // Output looks like AfterScriptCloneCreationEvent[sourceProject = A, targetProject = B,
        // sourceScript = S], each value given by its own toString; a null value prints as null.
        StringBuilder builder = new StringBuilder();
        builder.append("AfterScriptCloneCreationEvent[");
        builder.append("sourceProject = ").append(sourceProject);
        builder.append(", targetProject = ").append(targetProject);
        builder.append(", sourceScript = ").append(getSourceScript());
        builder.append("]");
        return builder.toString();
    }

}
