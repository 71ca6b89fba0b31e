/*
 * Abstract base shared by the events sent before a clone is created.
 */
package com.zenlatix.ds.designer.model.event;

public abstract class CloneCreatingEvent extends DesignerEvent {

    public CloneCreatingEvent(Object source) {
        super(source);
    }
}
