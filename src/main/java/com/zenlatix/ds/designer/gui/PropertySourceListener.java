package com.zenlatix.ds.designer.gui;

import java.util.EventListener;

/**
 * The PropertySourceListener is notified when a property source requires a refresh.
 *
 *
 */
public interface PropertySourceListener extends EventListener {
    /**
     * Called when the source asks for a refresh.
     */
    void refreshRequired(PropertySourceEvent evt);
}
