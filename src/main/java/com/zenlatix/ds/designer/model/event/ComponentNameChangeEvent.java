/*
 * Name change event for a component, whose parent script is taken from the component itself at
 * construction.
 */
package com.zenlatix.ds.designer.model.event;

import com.zenlatix.ds.designer.model.ComponentModel;

public class ComponentNameChangeEvent extends IdentifiableNameChangeEvent {

    public ComponentNameChangeEvent(ComponentModel source, String oldName, String newName) {
        super(source, source.getParentScript(), oldName, newName);
    }

}
