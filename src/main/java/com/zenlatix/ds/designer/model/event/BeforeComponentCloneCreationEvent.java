/*
 * Event carrying a source component, the script it comes from and the script it is to be cloned
 * into. Besides the stored scripts, it derives each side's project on demand from that script's
 * parent project.
 */
package com.zenlatix.ds.designer.model.event;

import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;

public class BeforeComponentCloneCreationEvent extends BeforeCloneCreationEvent {

    private final ScriptModel sourceScript;

    private final ScriptModel targetScript;

    public BeforeComponentCloneCreationEvent(ComponentModel source, ScriptModel sourceScript, ScriptModel targetScript) {
        super(source);
        this.sourceScript = sourceScript;
        this.targetScript = targetScript;
    }

    public ComponentModel getSourceComponent() {
        return (ComponentModel) getSource();
    }

    public ScriptModel getSourceScript() {
        return sourceScript;
    }

    public ScriptModel getTargetScript() {
        return targetScript;
    }

    public ProjectModel getSourceProject() {
        // A null source script yields a null project instead of a NullPointerException. The
        // project is read anew on each call, so it reflects the script's current parent.
        if (sourceScript == null) {
            return null;
        }
        return sourceScript.getParentProject();
    }

    public ProjectModel getTargetProject() {
        // The same null guard applies to the target side.
        if (targetScript == null) {
            return null;
        }
        return targetScript.getParentProject();
    }

}
