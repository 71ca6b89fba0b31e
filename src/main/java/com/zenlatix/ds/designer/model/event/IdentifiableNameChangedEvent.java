/*
 * Shared base for rename events, holding the item's parent script and the names before and after
 * the change.
 */
package com.zenlatix.ds.designer.model.event;

import com.zenlatix.ds.designer.model.ScriptModel;

public abstract class IdentifiableNameChangedEvent extends DesignerEvent {

    private final ScriptModel parentScript;
    private final String oldName, newName;

    /**
     * No check here relates the names to the source, and old and new names may be equal.
     */
    public IdentifiableNameChangedEvent(Object source, ScriptModel parentScript, String oldName, String newName) {
        super(source);
        this.parentScript = parentScript;
        this.oldName = oldName;
        this.newName = newName;
    }

    public ScriptModel getParentScript() {
        return parentScript;
    }

    public String getOldName() {
        return this.oldName;
    }

    public String getNewName() {
        return this.newName;
    }
}
