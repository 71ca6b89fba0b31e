/*
 * Gives CoreFunctionIcon.CeilingIcon a definition with a single "specifiedScale" property,
 * registered from a label key and a message string instead of a field handler; other adapter types
 * get null.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.CoreFunctionIcon;

public class CeilingLogicAdapterFactory extends AdapterFactory {
	public CeilingLogicAdapterFactory() {
		super(CoreFunctionIcon.CeilingIcon.class, new Class[] { LogicIconConstraintDefinition.class });
	}
	public Object getAdapter(Object obj, Class adapterType) throws Exception {
		if(adapterType == LogicIconConstraintDefinition.class) {
			LogicIconConstraintDefinition definition = new LogicIconConstraintDefinition();
			
			// This is the same three-String register form as the specifiedScale entry in
			// AverageLogicAdapterFactory, so both icons expose the property under one name.
			definition.register(Messages.getString("CeilingLogicAdapterFactory.0"), //$NON-NLS-1$
					"specifiedScale", //$NON-NLS-1$
					Messages.getString("CeilingLogicAdapterFactory.2")); //$NON-NLS-1$
			
			return definition;
		}
		return null;
	}
}
