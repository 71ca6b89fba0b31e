package com.zenlatix.ds.designer.model.event;

/**
 * This event is thrown while preparing to save the project.
 * 
 * @see BeforeSavingEvent
 */
public class PrepareSavingEvent extends DesignerEvent {

    /**
     * The source is not typed, so listeners must cast it themselves.
     */
    public PrepareSavingEvent(Object source) {
        super(source);
    }

}
