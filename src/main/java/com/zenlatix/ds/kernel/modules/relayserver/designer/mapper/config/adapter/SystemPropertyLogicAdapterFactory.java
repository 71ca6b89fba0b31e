/*
 * Describes, for the designer, the single propertyName setting of the system property function
 * icon. The constructor binds this factory to ExtendedFunctionIcon.SystemPropertyIcon and the
 * LogicIconConstraintDefinition adapter type, and getAdapter answers only that type.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;

public class SystemPropertyLogicAdapterFactory extends AdapterFactory {

	public SystemPropertyLogicAdapterFactory() {
		super(ExtendedFunctionIcon.SystemPropertyIcon.class, new Class[] { LogicIconConstraintDefinition.class });
	}

	@Override
	public Object getAdapter(Object model, Class adapterClass) throws Exception {

		if (adapterClass == LogicIconConstraintDefinition.class) {
			LogicIconConstraintDefinition definition = new LogicIconConstraintDefinition();
			// propertyName is registered with a localized string and no field handler.
			definition.register("propertyName", Messages.getString("SystemPropertyLogicAdapterFactory.1")); //$NON-NLS-1$ //$NON-NLS-2$
			return definition;

		} else {
			return null;
		}
	}

}
