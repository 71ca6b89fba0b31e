/*
 * Abstract event base holding only a source object, extended by the before-clone events.
 */
package com.zenlatix.ds.designer.model.event;

public abstract class BeforeCloneCreationEvent extends DesignerEvent {

    public BeforeCloneCreationEvent(Object source) {
        super(source);
    }

}
