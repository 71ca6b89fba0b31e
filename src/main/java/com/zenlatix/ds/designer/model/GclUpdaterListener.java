package com.zenlatix.ds.designer.model;

import java.util.EventListener;

/**
 * Told (on the Swing event thread) when a global custom logic of the project was updated.
 */
public interface GclUpdaterListener extends EventListener {

    /**
     * @param handlerCount the number of handlers the global custom logic has now
     */
    void updated(int handlerCount);
}
