/*
 * Gives CalculationIcon.AndIcon a constraint definition with one "nullOption" combo box offering
 * the fixed codes "CONVERT" and "COMPAT"; other adapter types get null.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.ComboBoxFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.CalculationIcon;

public class AndLogicAdapterFactory extends AdapterFactory {
	public AndLogicAdapterFactory() {
		super(CalculationIcon.AndIcon.class, new Class[] { LogicIconConstraintDefinition.class });
	}

	public Object getAdapter(Object obj, Class adapterType) throws Exception {
		if (adapterType == LogicIconConstraintDefinition.class) {
			LogicIconConstraintDefinition definition = new LogicIconConstraintDefinition();
			
			// This is the label-key, property-name and handler form of register. The item codes
			// are literal and the same in every locale, while only their labels come from
			// Messages. No default item is passed, unlike the LogicAdapterFactoryUtil-built combos
			// in sibling factories.
			definition.register(
					Messages.getString("AndLogicAdapterFactory.0"), //$NON-NLS-1$
					"nullOption", //$NON-NLS-1$
					new ComboBoxFieldHandler(Messages.getString("AndLogicAdapterFactory.2"), //$NON-NLS-1$
							new Item[] { new Item("CONVERT", Messages.getString("AndLogicAdapterFactory.4")), //$NON-NLS-1$ //$NON-NLS-2$
									new Item("COMPAT", Messages.getString("AndLogicAdapterFactory.6")), //$NON-NLS-1$ //$NON-NLS-2$
							}));
			
			return definition;
		}
		return null;
	}
}
