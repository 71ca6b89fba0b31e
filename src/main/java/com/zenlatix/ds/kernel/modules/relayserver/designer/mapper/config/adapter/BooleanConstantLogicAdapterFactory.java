/*
 * Gives BooleanConstantIcon a definition with a single "value" combo box offering "true" and
 * "false", with "false" preselected; other adapter types get null.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.BooleanConstantIcon;

public class BooleanConstantLogicAdapterFactory extends AdapterFactory {
	public BooleanConstantLogicAdapterFactory() {
		super(BooleanConstantIcon.class, new Class[] { LogicIconConstraintDefinition.class });
	}

	public Object getAdapter(Object obj, Class adapterType) throws Exception {
		if (adapterType == LogicIconConstraintDefinition.class) {
			LogicIconConstraintDefinition definition = new LogicIconConstraintDefinition();
			
			// Lower-cased Boolean names produce "true" at index 0 and "false" at index 1.
			final String[] ITEMS = { Boolean.TRUE.toString().toLowerCase(), Boolean.FALSE.toString().toLowerCase() };
			// This register form takes no separate label key, and its combo is built from plain
			// strings rather than Item objects, with ITEMS[1] ("false") as the default.
			definition.register("value", //$NON-NLS-1$
					LogicAdapterFactoryUtil.createComboBoxFieldHandler(Messages.getString("BooleanConstantLogicAdapterFactory.1"), //$NON-NLS-1$
							ITEMS, ITEMS[1]));
			
			return definition;
		}
		return null;
	}
}
