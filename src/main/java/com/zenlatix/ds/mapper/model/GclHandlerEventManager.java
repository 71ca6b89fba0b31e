package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.designer.model.GclUpdaterListener;

/**
 * Keeps, per global custom logic id, the listeners told when the handler count of that logic changes.
 */
public interface GclHandlerEventManager {

    /**
     * Registers a listener for the global custom logic with the given id.
     */
    void addGclUpdaterListener(String gclId, GclUpdaterListener listener);

    /**
     * Removes a listener registered for the global custom logic with the given id.
     */
    void removeGclUpdaterListener(String gclId, GclUpdaterListener listener);

    /**
     * Tells the listeners of the given global custom logic that it now has handlerCount handlers.
     */
    void fireGclUpdated(String gclId, int handlerCount);
}
