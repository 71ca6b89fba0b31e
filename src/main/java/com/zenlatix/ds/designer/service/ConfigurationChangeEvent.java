package com.zenlatix.ds.designer.service;

import java.util.EventObject;

/**
 * A change of one setting of the {@link ConfigurationService}.
 */
public class ConfigurationChangeEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final String key;

    /**
     * Both values are kept as given; either may be null.
     */
    private final Object oldValue;

    private final Object newValue;

    /**
     * @param source the configuration service
     * @param key key of the setting
     * @param oldValue value before the change
     * @param newValue value after the change
     */
    public ConfigurationChangeEvent(Object source, String key, Object oldValue, Object newValue) {
        // EventObject throws IllegalArgumentException for a null source, so the event cannot be
        // built without one.
        super(source);
        this.key = key;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public String getKey() {
        return key;
    }

    public Object getOldValue() {
        return oldValue;
    }

    public Object getNewValue() {
        return newValue;
    }
}
