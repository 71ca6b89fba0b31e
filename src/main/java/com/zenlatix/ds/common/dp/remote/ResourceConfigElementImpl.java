/*
 * Presents a remote resource-typed config parameter as a local ResourceConfigElement. Reads and
 * writes go to the remote configuration under this element's key. The list of available resources
 * is fetched once, when the element is built. Events from a reference-name change go back through
 * the provider wrapper, which calls updated. updated reloads the constraint when needed and then
 * notifies listeners.
 */
package com.zenlatix.ds.common.dp.remote;

import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.ConfigEvent;
import com.zenlatix.ds.common.spi.config.ResourceConfigElement;
import com.zenlatix.ds.common.spi.config.ResourceIdentifier;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;

import java.io.IOException;

class ResourceConfigElementImpl extends ConfigElementImpl implements ResourceConfigElement {

    private final ResourceIdentifier[] identifiers;

    ResourceConfigElementImpl(String key, ResourceConstraint constraint, RemoteDataProcessingConfigElementProviderWrapper wrapper)
	throws PlugInException, IOException {
	super(key, constraint, wrapper);
	// The list is fetched once here; later changes on the remote side are not seen by
	// getAvailableResources.
	identifiers = getRemoteConf().getAvailableResources(getKey());
    }

    public ResourceConstraint getResourceConstraint() {
	return (ResourceConstraint) getFieldConstraint();
    }

    public ResourceIdentifier[] getAvailableResources() throws PlugInException, IOException {
	return identifiers;
    }

    public String getReferenceName() throws PlugInException, IOException {
	return getRemoteConf().getReferenceName(getKey());
    }

    public void setReferenceName(String referenceName) throws PlugInException, IOException {
	// The events go to the wrapper rather than straight to notify, so it can send each one back
	// through updated.
	ConfigEvent[] evt = getRemoteConf().setReferenceName(getKey(), referenceName);
	getWrapper().updated(evt);
    }

    /**
     * Any failure, including a failed reload, is turned into an error ConfigEvent for this key.
     * Listeners are still told, and nothing is thrown to the caller.
     */
    void updated(ConfigEvent evt) {
	try {
	    // reload the constraint from the remote side unless the event type is TYPE_VALUE_CHANGED
	    if (evt.getType() != ConfigEvent.TYPE_VALUE_CHANGED) {
		RemoteDataProcessingMarshalledObject mo = getRemoteConf().getConfigParam(getKey());
		ConfigParam param = (ConfigParam) mo.get(getModuleClassLoader());
		setFieldConstraint(param.getConstraint());
	    }
	    notify(evt);
	} catch (Throwable t) {
	    notify(new ConfigEvent(this, getKey(), t));
	}
    }
}
