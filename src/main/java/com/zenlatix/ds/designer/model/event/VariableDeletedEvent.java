/*
 * Reports that a variable was removed from a script, recording its name at construction.
 */
package com.zenlatix.ds.designer.model.event;

import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.VariableModel;

public class VariableDeletedEvent extends IdentifiableDeletedEvent {

    public VariableDeletedEvent(ScriptModel parentScript, VariableModel source) {
        super(source, parentScript, source.getName());
    }

    /**
     * The constructor only takes a VariableModel, so this cast holds.
     */
    public VariableModel getSourceVariableModel() {
        return (VariableModel) getSource();
    }
}
