/*
 * Supplies AndIntegrateIcon with an empty LogicIconConstraintDefinition and returns null for every
 * other adapter type.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.AndIntegrateIcon;

public class AndIntegrateLogicAdapterFactory extends AdapterFactory {
	public AndIntegrateLogicAdapterFactory() {
		super(AndIntegrateIcon.class, new Class[] { LogicIconConstraintDefinition.class });
	}

	/**
	 * Matches the requested type by identity and creates a new, unconfigured definition on each
	 * call.
	 */
	public Object getAdapter(Object obj, Class adapterType) throws Exception {
		if (adapterType == LogicIconConstraintDefinition.class) {
			return new LogicIconConstraintDefinition();
		}
		return null;
	}
}
