/*
 * Delete event for a component that captures the component's name, together with the given parent
 * script, once at construction.
 */
package com.zenlatix.ds.designer.model.event;

import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ScriptModel;

public class ComponentDeleteEvent extends IdentifiableDeleteEvent {

    public ComponentDeleteEvent(ScriptModel parentScript, ComponentModel source) {
        super(source, parentScript, source.getName());
    }

}
