/*
 * Event sent when execution begins, holding only its source.
 */
package com.zenlatix.ds.designer.model.event;

public class ExecutingEvent extends DesignerEvent {

    public ExecutingEvent(Object source) {
        super(source);
    }
}
