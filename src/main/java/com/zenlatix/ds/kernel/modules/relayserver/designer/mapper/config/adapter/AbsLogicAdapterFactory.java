/*
 * Answers adapter requests for ExtendedFunctionIcon.AbsIcon with a LogicIconConstraintDefinition
 * that has no registered properties, and answers any other requested type with null.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;

public class AbsLogicAdapterFactory extends AdapterFactory {
	public AbsLogicAdapterFactory() {
		super(ExtendedFunctionIcon.AbsIcon.class, new Class[] { LogicIconConstraintDefinition.class });
	}

	/**
	 * The requested class is compared by identity, and each call builds a new, empty definition.
	 */
	public Object getAdapter(Object obj, Class adapterType) throws Exception {
		if (adapterType == LogicIconConstraintDefinition.class) {
			return new LogicIconConstraintDefinition();
		}
		return null;
	}
}
