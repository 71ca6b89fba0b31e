/*
 * Answers requests for a LogicIconConstraintDefinition on ExtendedFunctionIcon.TriggerNameIcon
 * models. Each request gets a new definition with no properties registered on it.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;

public class TriggerNameLogicAdapterFactory extends AdapterFactory {

	public TriggerNameLogicAdapterFactory() {
		super(ExtendedFunctionIcon.TriggerNameIcon.class, new Class[] { LogicIconConstraintDefinition.class });
	}

	@Override
	public Object getAdapter(Object model, Class adapterClass) throws Exception {

		if (adapterClass == LogicIconConstraintDefinition.class) {
			// No register calls are made, so this definition carries no properties.
			return new LogicIconConstraintDefinition();

		} else {
			return null;
		}
	}

}
