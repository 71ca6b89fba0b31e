package com.zenlatix.ds.designer.model.event;

/**
 * This event is thrown before executing the project.
 */
public class BeforeExecutingEvent extends DesignerEvent {

    /**
     * The source is not typed, so listeners must cast it themselves.
     */
    public BeforeExecutingEvent(Object source) {
        super(source);
    }

}
