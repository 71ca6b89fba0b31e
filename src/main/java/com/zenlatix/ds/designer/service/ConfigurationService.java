/*
 * Reads and writes Designer settings by string key, with a default per key. The generic getters
 * return whatever type the caller's assignment infers, so a wrong type fails at the call site.
 */
package com.zenlatix.ds.designer.service;

import com.zenlatix.ds.client.common.Service;

/**
 * Configuration Manager of Designer.
 */
public interface ConfigurationService extends Service {

    void setValue(String ket, Object value);

    <T> T getValue(String key);

    <T> T getDefaultValue(String key);

    void addListener(ConfigurationChangeListener listener);

    void removeListener(ConfigurationChangeListener listener);

}
