/*
 * Shared base for deletion events, keeping the deleted item's parent script and name.
 */
package com.zenlatix.ds.designer.model.event;

import com.zenlatix.ds.designer.model.ScriptModel;

public abstract class IdentifiableDeletedEvent extends DesignerEvent {

    private final ScriptModel parentScript;
    private final String name;

    /**
     * The name is given by the subclass at construction, so it reflects the item as it was when
     * deleted.
     */
    public IdentifiableDeletedEvent(Object source, ScriptModel parentScript, String name) {
        super(source);
        this.parentScript = parentScript;
        this.name = name;
    }

    public ScriptModel getParentScript() {
        return this.parentScript;
    }

    public String getName() {
        return this.name;
    }
}
