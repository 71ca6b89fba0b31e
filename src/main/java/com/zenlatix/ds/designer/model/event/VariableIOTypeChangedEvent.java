/*
 * Reports a change of a variable's IO type, holding the old and new codes and its parent script.
 */
package com.zenlatix.ds.designer.model.event;

import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.VariableModel;

public class VariableIOTypeChangedEvent extends DesignerEvent {

    private final ScriptModel parentScript;
    /**
     * The codes are plain ints, and no range or difference between them is checked here.
     */
    private final int oldIoType, newIoType;

    public VariableIOTypeChangedEvent(VariableModel source, int oldIoType, int newIoType) {
        super(source);
        // The parent script is read from the variable at construction, not at each call.
        this.parentScript = source.getParentScript();
        this.oldIoType = oldIoType;
        this.newIoType = newIoType;
    }

    public ScriptModel getParentScript() {
        return parentScript;
    }

    public int getOldIOType() {
        return this.oldIoType;
    }

    public int getNewIOType() {
        return this.newIoType;
    }
}
