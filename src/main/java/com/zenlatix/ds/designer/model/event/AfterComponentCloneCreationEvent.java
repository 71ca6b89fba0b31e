/*
 * Event carrying a source component, the script it comes from and the script it is cloned into.
 * The component is stored as the EventObject source, and the two scripts sit in final fields set
 * once by the constructor.
 */
package com.zenlatix.ds.designer.model.event;

import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ScriptModel;

public class AfterComponentCloneCreationEvent extends AfterCloneCreationEvent {

    private final ScriptModel sourceScript;

    private final ScriptModel targetScript;

    public AfterComponentCloneCreationEvent(ComponentModel source, ScriptModel sourceScript, ScriptModel targetScript) {
        super(source);
        this.sourceScript = sourceScript;
        this.targetScript = targetScript;
    }

    public ComponentModel getSourceComponent() {
        // The cast cannot fail, because the only constructor takes a ComponentModel as the source.
        return (ComponentModel) getSource();
    }

    public ScriptModel getSourceScript() {
        return sourceScript;
    }

    public ScriptModel getTargetScript() {
        return targetScript;
    }

}
