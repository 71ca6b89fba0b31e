/*
 * Information configuration element that exposes its constraint as an InformationConstraint and,
 * for each event the provider wrapper routes to it, refreshes that constraint remotely before
 * notifying listeners.
 */
package com.zenlatix.ds.common.dp.remote;

import com.zenlatix.ds.common.spi.config.ConfigEvent;
import com.zenlatix.ds.common.spi.config.InformationConfigElement;
import com.zenlatix.ds.common.spi.constraint.InformationConstraint;

class InformationConfigElementImpl extends ConfigElementImpl implements
        InformationConfigElement {

    public InformationConfigElementImpl(String key,
            InformationConstraint constraint,
            RemoteDataProcessingConfigElementProviderWrapper wrapper) {
        super(key, constraint, wrapper);
    }

    public InformationConstraint getInformationConstraint() {
        return (InformationConstraint) getFieldConstraint();
    }

    void updated(ConfigEvent evt) {
        try {
            // Only TYPE_CALLBACK events skip the refetch of the ConfigParam and its constraint.
            if (evt.getType() != ConfigEvent.TYPE_CALLBACK) {
                RemoteDataProcessingMarshalledObject mo = getRemoteConf()
                        .getConfigParam(getKey());
                ConfigParam param = (ConfigParam) mo
                        .get(getModuleClassLoader());
                setFieldConstraint(param.getConstraint());
            }
            notify(evt);
        } catch (Throwable t) {
            // A failure anywhere in the try block is delivered to listeners as an error event for
            // this key, not thrown.
            notify(new ConfigEvent(this, getKey(), t));
        }            
    }
}
