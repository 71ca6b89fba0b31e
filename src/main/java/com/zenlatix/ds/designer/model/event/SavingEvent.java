/*
 * Event sent when saving begins, holding only its source.
 */
package com.zenlatix.ds.designer.model.event;

public class SavingEvent extends DesignerEvent {

    public SavingEvent(Object source) {
        super(source);
    }
}
