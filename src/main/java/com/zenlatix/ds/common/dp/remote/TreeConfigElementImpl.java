/*
 * Presents a remote tree-typed config parameter as a local TreeConfigElement, addressed by its
 * key. Nodes come as a marshalled object and are rebuilt with the module class loader; items,
 * checks and values are fetched directly. setValues applies the returned events through this
 * element's own updated methods. For each event, updated reloads the constraint unless the event
 * is a plain value change, then notifies listeners.
 */
package com.zenlatix.ds.common.dp.remote;

import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.ConfigEvent;
import com.zenlatix.ds.common.spi.config.Node;
import com.zenlatix.ds.common.spi.config.NodeValue;
import com.zenlatix.ds.common.spi.config.TreeConfigElement;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.TreeConstraint;

import java.io.IOException;

class TreeConfigElementImpl extends ConfigElementImpl implements TreeConfigElement {

    TreeConfigElementImpl(String key, TreeConstraint constraint, RemoteDataProcessingConfigElementProviderWrapper wrapper)
	throws PlugInException, IOException {
	super(key, constraint, wrapper);
    }

    public TreeConstraint getTreeConstraint() {
	return (TreeConstraint) getFieldConstraint();
    }

    public Node[] getNodes() throws PlugInException, IOException {
	RemoteDataProcessingMarshalledObject mo = getRemoteConf().getNodes(getKey());
	// If no marshalled nodes come back, the caller gets an empty array instead of null.
	if (mo == null) {
	    return new Node[0];
	}
	return (Node[]) mo.get(getModuleClassLoader());
    }

    public Item[] getItems(String nodeKey) throws PlugInException, IOException {
	return getRemoteConf().getNodeItems(getKey(), nodeKey);
    }

    public void verify(String nodeKey, String value) throws PlugInException, IOException {
	getRemoteConf().verifyNodeValue(getKey(), nodeKey, value);
    }

    public NodeValue getValues() throws PlugInException, IOException {
	return getRemoteConf().getNodeValues(getKey());
    }

    public void setValues(NodeValue values) throws PlugInException, IOException {
	ConfigEvent[] evt = getRemoteConf().setNodeValues(getKey(), values);
	// Unlike the table and resource elements, these events are handled here and are not passed to
	// the provider wrapper.
	updated(evt);
    }

    /**
     * Each event is handled on its own. So an array with two events that are not value changes
     * triggers two remote constraint fetches.
     */
    void updated(ConfigEvent[] events) {
	for (int i = 0; i < events.length; i++) {
	    updated(events[i]);
	}
    }

    /**
     * Any failure becomes an error ConfigEvent for this key instead of an exception, so the loop
     * over events carries on.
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
