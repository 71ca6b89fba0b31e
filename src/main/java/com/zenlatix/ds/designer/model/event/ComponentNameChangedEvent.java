/*
 * Reports a component rename, taking the parent script from the component itself.
 */
package com.zenlatix.ds.designer.model.event;

import com.zenlatix.ds.designer.model.ComponentModel;

public class ComponentNameChangedEvent extends IdentifiableNameChangedEvent {

    public ComponentNameChangedEvent(ComponentModel source, String oldName, String newName) {
        // Old and new names come from the caller and are not read from the component.
        super(source, source.getParentScript(), oldName, newName);
    }
}
