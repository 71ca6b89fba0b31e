/*
 * Reports that a variable was renamed, keeping the variable as source.
 */
package com.zenlatix.ds.designer.model.event;

import com.zenlatix.ds.designer.model.VariableModel;

public class VariableNameChangedEvent extends IdentifiableNameChangedEvent {

    public VariableNameChangedEvent(VariableModel source, String oldName, String newName) {
        super(source, source.getParentScript(), oldName, newName);
    }

    /**
     * The constructor only takes a VariableModel, so this cast holds.
     */
    public VariableModel getSourceVariableModel() {
        return (VariableModel) getSource();
    }
}
