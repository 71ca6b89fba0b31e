/*
 * Reports that a variable's type changed. It keeps the variable as source and stores both types
 * beside it, along with the parent script read from the variable when the event is built.
 */
package com.zenlatix.ds.designer.model.event;

import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.VariableModel;
import com.zenlatix.ds.script.model.Type;

public class VariableTypeChangedEvent extends DesignerEvent {

    private final ScriptModel parentScript;
    private final Type oldType, newType;

    public VariableTypeChangedEvent(VariableModel source, Type oldType, Type newType) {
        super(source);
        // The parent script is captured once here, so later moves of the variable do not change
        // it.
        this.parentScript = source.getParentScript();
        this.oldType = oldType;
        this.newType = newType;
    }

    /**
     * The constructor only takes a VariableModel as source, so the cast holds.
     */
    public VariableModel getVariableModel() {
        return (VariableModel) getSource();
    }

    public Type getOldType() {
        return this.oldType;
    }

    public Type getNewType() {
        return this.newType;
    }

    public ScriptModel getParentScript() {
        return this.parentScript;
    }
}
