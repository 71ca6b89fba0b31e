/*
 * Abstract event base holding only a source object, extended by the after-clone component and
 * script events.
 */
package com.zenlatix.ds.designer.model.event;

public abstract class AfterCloneCreationEvent extends DesignerEvent {

    public AfterCloneCreationEvent(Object source) {
        super(source);
    }

}
