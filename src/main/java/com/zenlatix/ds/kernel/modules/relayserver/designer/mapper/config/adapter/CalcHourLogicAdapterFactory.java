/*
 * Returns an empty LogicIconConstraintDefinition for ExtendedFunctionIcon.CalcHourIcon and null
 * for any other adapter type.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;

public class CalcHourLogicAdapterFactory extends AdapterFactory {
	public CalcHourLogicAdapterFactory() {
		super(ExtendedFunctionIcon.CalcHourIcon.class, new Class[] { LogicIconConstraintDefinition.class });
	}

	/**
	 * Each matching request gets its own fresh definition, and nothing is registered on it.
	 */
	public Object getAdapter(Object obj, Class adapterType) throws Exception {
		if (adapterType == LogicIconConstraintDefinition.class) {
			return new LogicIconConstraintDefinition();
		}
		return null;
	}
}
