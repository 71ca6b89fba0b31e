/*
 * Describes, for the designer, the single configurable property of the substring-after core
 * function icon. The constructor binds this factory to CoreFunctionIcon.SubstringAfterIcon and the
 * LogicIconConstraintDefinition adapter type, and getAdapter answers only that type.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.CoreFunctionIcon;

public class SubstringAfterLogicAdapterFactory extends AdapterFactory {

	public SubstringAfterLogicAdapterFactory() {
		super(CoreFunctionIcon.SubstringAfterIcon.class, new Class[] { LogicIconConstraintDefinition.class });
	}

	@Override
	public Object getAdapter(Object model, Class adapterClass) throws Exception {

		if (adapterClass == LogicIconConstraintDefinition.class) {
			LogicIconConstraintDefinition definition = new LogicIconConstraintDefinition();
			// The substring key is registered with a localized string and no field handler, unlike
			// the combo box and check box properties.
			definition.register("substring", Messages.getString("SubstringAfterLogicAdapterFactory.1")); //$NON-NLS-1$ //$NON-NLS-2$
			return definition;

		} else {
			return null;
		}
	}

}
