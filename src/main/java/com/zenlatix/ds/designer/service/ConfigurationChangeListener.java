package com.zenlatix.ds.designer.service;

import java.util.EventListener;

/**
 * Listener for {@link ConfigurationService}: told when a setting changes.
 */
public interface ConfigurationChangeListener extends EventListener {

    /**
     * The event names one setting by its key, with its value before and after.
     */
    void configurationChanged(ConfigurationChangeEvent event);
}
