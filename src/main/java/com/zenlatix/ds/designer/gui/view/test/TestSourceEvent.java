package com.zenlatix.ds.designer.gui.view.test;

import java.util.EventObject;

/**
 * Event carrying the object whose test data needs refreshing.
 */
public class TestSourceEvent extends EventObject {

    /**
     * Creates a new {@link TestSourceEvent}.
     * 
     * @param source
     *            the event source
     */
    public TestSourceEvent(Object source) {
        super(source);
    }
}
