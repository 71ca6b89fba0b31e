/*
 * Builds the designer schema for the round icon: getAdapter returns a new
 * LogicIconConstraintDefinition holding one "specifiedScale" property, or null for any other
 * requested type.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.CoreFunctionIcon;

public class RoundLogicAdapterFactory extends AdapterFactory {
	public RoundLogicAdapterFactory() {
		super(CoreFunctionIcon.RoundIcon.class, new Class[] { LogicIconConstraintDefinition.class });
	}

	public Object getAdapter(Object adaptable, Class adapterType) throws Exception 
	{
		if (adapterType == LogicIconConstraintDefinition.class) { // $codepro.audit.disable debuggingCode
			LogicIconConstraintDefinition schema = new LogicIconConstraintDefinition();
			// This three-argument register puts a localized string ahead of the property key and
			// label, the same form the square-root factory uses for its own "specifiedScale".
			schema.register(Messages.getString("RoundLogicAdapterFactory.0"), "specifiedScale", Messages.getString("RoundLogicAdapterFactory.2"));
			return schema;
		}
		return null;
	}
}
