/*
 * Supplies the editor configuration for the document icon: each request for
 * LogicIconConstraintDefinition returns a new definition with a single xPath field, and any other
 * adapter type yields null.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;

public class DocumentLogicAdapterFactory extends AdapterFactory {

	public DocumentLogicAdapterFactory() {
		super(ExtendedFunctionIcon.DocumentIcon.class, new Class[]{LogicIconConstraintDefinition.class});
	}

	public Object getAdapter(Object target, Class adapterType) throws Exception {
		if (adapterType == LogicIconConstraintDefinition.class) {
			LogicIconConstraintDefinition definition = new LogicIconConstraintDefinition();
			// Registered with a label string rather than a field handler.
			definition.register("xPath", Messages.getString("DocumentLogicAdapterFactory.1"));
			return definition;
		}
		return null;
	}

}
