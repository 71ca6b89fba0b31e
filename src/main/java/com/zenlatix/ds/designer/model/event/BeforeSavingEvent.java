package com.zenlatix.ds.designer.model.event;

/**
 * This event is thrown before the project is saved.
 * 
 * @see PrepareSavingEvent
 */
public class BeforeSavingEvent extends DesignerEvent {

    /**
     * The source is not typed, so listeners must cast it themselves.
     */
    public BeforeSavingEvent(Object source) {
        super(source);
    }

}
