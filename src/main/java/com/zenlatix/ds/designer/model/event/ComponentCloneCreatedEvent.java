/*
 * Reports that a component was cloned from one script into another. The cloned component is kept
 * as the event source, and the source and target scripts are stored beside it.
 */
package com.zenlatix.ds.designer.model.event;

import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ScriptModel;

public class ComponentCloneCreatedEvent extends CloneCreatedEvent {

    private final ScriptModel sourceScript;
    private final ScriptModel targetScript;

    public ComponentCloneCreatedEvent(ComponentModel source, ScriptModel sourceScript, ScriptModel targetScript) {
        super(source);
        this.sourceScript = sourceScript;
        this.targetScript = targetScript;
    }

    /**
     * The constructor only accepts a ComponentModel as source, so the cast holds.
     */
    public ComponentModel getSourceComponent() {
        return (ComponentModel) getSource();
    }

    public ScriptModel getSourceScript() {
        return this.sourceScript;
    }

    public ScriptModel getTargetScript() {
        return this.targetScript;
    }
}
