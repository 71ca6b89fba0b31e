package com.zenlatix.ds.designer.gui;

import java.util.EventObject;

/**
 * This event is fired from a PropertySource for notifying its listener.
 *
 *
 * @see PropertySourceListener
 */
public class PropertySourceEvent extends EventObject {
    /**
     * The source is the PropertySource that fires the event.
     */
    public PropertySourceEvent(Object source) {
        super(source);
    }
}
