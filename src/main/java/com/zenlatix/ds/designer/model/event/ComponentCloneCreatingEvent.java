/*
 * Reports that a component is about to be cloned from one script into another. It keeps the
 * component as the event source, stores both scripts, and derives each script's parent project on
 * request.
 */
package com.zenlatix.ds.designer.model.event;

import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;

public class ComponentCloneCreatingEvent extends CloneCreatingEvent {

    private final ScriptModel sourceScript;
    private final ScriptModel targetScript;

    public ComponentCloneCreatingEvent(ComponentModel source, ScriptModel sourceScript, ScriptModel targetScript) {
        super(source);
        this.sourceScript = sourceScript;
        this.targetScript = targetScript;
    }

    public ComponentModel getSourceComponent() {
        return (ComponentModel) getSource();
    }

    public ScriptModel getSourceScript() {
        return this.sourceScript;
    }

    public ScriptModel getTargetScript() {
        return this.targetScript;
    }

    /**
     * A null source script yields null rather than throwing, and the project is looked up on each
     * call, not stored.
     */
    public ProjectModel getSourceProject() {
        if (sourceScript == null) {
            return null;
        }
        return sourceScript.getParentProject();
    }

    /**
     * As with the source side, a null target script gives a null project.
     */
    public ProjectModel getTargetProject() {
        if (targetScript == null) {
            return null;
        }
        return targetScript.getParentProject();
    }
}
