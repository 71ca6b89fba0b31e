/*
 * Abstract base shared by the events sent after a clone is created.
 */
package com.zenlatix.ds.designer.model.event;

public abstract class CloneCreatedEvent extends DesignerEvent {

    public CloneCreatedEvent(Object source) {
        super(source);
    }
}
