/*
 * Action configuration element whose updated method refreshes its ActionConstraint from the remote
 * configurator before notifying listeners of each routed event.
 */
package com.zenlatix.ds.common.dp.remote;

import com.zenlatix.ds.common.spi.config.ActionConfigElement;
import com.zenlatix.ds.common.spi.config.ConfigEvent;
import com.zenlatix.ds.common.spi.constraint.ActionConstraint;

class ActionConfigElementImpl extends ConfigElementImpl implements
        ActionConfigElement {

    public ActionConfigElementImpl(String key, ActionConstraint constraint,
            RemoteDataProcessingConfigElementProviderWrapper wrapper) {
        super(key, constraint, wrapper);
    }

    public ActionConstraint getActionConstraint() {
        return (ActionConstraint) getFieldConstraint();
    }
    
    void updated(ConfigEvent evt) {
        try {
            // Events other than TYPE_CALLBACK refetch the ConfigParam, decode it with the module
            // class loader and swap in its constraint.
            if (evt.getType() != ConfigEvent.TYPE_CALLBACK) {
                RemoteDataProcessingMarshalledObject mo = getRemoteConf()
                        .getConfigParam(getKey());
                ConfigParam param = (ConfigParam) mo
                        .get(getModuleClassLoader());
                setFieldConstraint(param.getConstraint());
            }
            notify(evt);
        } catch (Throwable t) {
            // Any failure, even one thrown by notify, reaches listeners as an error event for this
            // key rather than propagating.
            notify(new ConfigEvent(this, getKey(), t));
        }            
    }
}
