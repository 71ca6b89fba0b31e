/*
 * Supplies the editor configuration for ExtendedFunctionIcon.EidIcon: a request for
 * LogicIconConstraintDefinition returns a new definition with no fields registered, and any other
 * adapter type yields null.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;

public class EidLogicAdapterFactory extends AdapterFactory {

	public EidLogicAdapterFactory() {
		super(ExtendedFunctionIcon.EidIcon.class, new Class[]{LogicIconConstraintDefinition.class});
	}

	public Object getAdapter(Object target, Class adapterType) throws Exception {
		if (adapterType == LogicIconConstraintDefinition.class) {
			return new LogicIconConstraintDefinition();
		}
		return null;
	}

}
