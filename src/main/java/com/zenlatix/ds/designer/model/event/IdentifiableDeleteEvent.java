/*
 * Abstract delete event that stores a source object, its parent script and a name, all fixed at
 * construction. Subclasses supply the name, so it stays readable even if the source object later
 * changes.
 */
package com.zenlatix.ds.designer.model.event;

import com.zenlatix.ds.designer.model.ScriptModel;

public abstract class IdentifiableDeleteEvent extends DesignerEvent {

    private final ScriptModel parentScript;

    private final String name;

    public IdentifiableDeleteEvent(Object source, ScriptModel parentScript, String name) {
        super(source);
        this.parentScript = parentScript;
        this.name = name;
    }

    public ScriptModel getParentScript() {
        return parentScript;
    }

    public String getName() {
        return name;
    }

}
