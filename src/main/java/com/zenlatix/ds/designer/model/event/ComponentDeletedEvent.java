/*
 * Reports that a component was removed from a script, with its name taken at construction.
 */
package com.zenlatix.ds.designer.model.event;

import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ScriptModel;

public class ComponentDeletedEvent extends IdentifiableDeletedEvent {

    public ComponentDeletedEvent(ScriptModel parentScript, ComponentModel source) {
        // The name is read now, so it is kept even if the component is renamed later.
        super(source, parentScript, source.getName());
    }
}
