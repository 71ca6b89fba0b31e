/*
 * Property configuration element that reads, checks and writes a string value through the remote
 * configurator under this element's key. Writes return events that go back to the provider
 * wrapper, which routes each one to the element it names, possibly this one, where the constraint
 * may be refreshed before listeners are notified.
 */
package com.zenlatix.ds.common.dp.remote;

import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.ConfigEvent;
import com.zenlatix.ds.common.spi.config.PropertyConfigElement;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.constraint.VerificationException;

import java.io.IOException;

class PropertyConfigElementImpl extends ConfigElementImpl implements
        PropertyConfigElement {

    public PropertyConfigElementImpl(String key, PropertyConstraint constraint,
            RemoteDataProcessingConfigElementProviderWrapper wrapper) {
        super(key, constraint, wrapper);
    }

    public PropertyConstraint getPropertyConstraint() {
        return (PropertyConstraint) getFieldConstraint();
    }

    public Item[] getItems() throws PlugInException, IOException {
        return getRemoteConf().getItems(getKey());
    }

    /**
     * The local constraint check runs first and any exception from it becomes a
     * VerificationException, so the remote verify runs only when the local check passes.
     */
    public void verify(String value) throws PlugInException, IOException {
        try {
            getPropertyConstraint().verify(value);
        } catch (Exception e) {
            throw new VerificationException(e);
        }
        getRemoteConf().verify(getKey(), value);
    }

    public String getValue() throws PlugInException, IOException {
        return getRemoteConf().getValue(getKey());
    }

    public void setValue(String value) throws PlugInException, IOException {
        ConfigEvent[] evt = getRemoteConf().setValue(getKey(), value);
        getWrapper().updated(evt);
    }
    
    void updated(ConfigEvent evt) {
        try {
            // Unlike the action and information elements, a TYPE_VALUE_CHANGED event skips the
            // refetch here, while every other type reloads the constraint.
            if (evt.getType() != ConfigEvent.TYPE_VALUE_CHANGED) {
                RemoteDataProcessingMarshalledObject mo = getRemoteConf()
                        .getConfigParam(getKey());
                ConfigParam param = (ConfigParam) mo
                        .get(getModuleClassLoader());
                setFieldConstraint(param.getConstraint());
            }
            notify(evt);
        } catch (Throwable t) {
            notify(new ConfigEvent(this, getKey(), t));
        }            
    }
}
