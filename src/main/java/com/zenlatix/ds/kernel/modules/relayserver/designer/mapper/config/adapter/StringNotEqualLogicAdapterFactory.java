/*
 * Supplies the designer with the configurable properties of the string not-equal calculation icon.
 * The constructor registers this factory with the AdapterFactory base for
 * CalculationIcon.StringNotEqualIcon models and for the LogicIconConstraintDefinition adapter
 * type. getAdapter then builds a new definition on every request, so callers never share one.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.ComboBoxFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.CalculationIcon;

public class StringNotEqualLogicAdapterFactory extends AdapterFactory {

	public StringNotEqualLogicAdapterFactory() {
		super(CalculationIcon.StringNotEqualIcon.class, new Class[] { LogicIconConstraintDefinition.class });
	}

	@Override
	public Object getAdapter(Object model, Class adapterClass) throws Exception {

		// This is an identity comparison, so only an exact request for
		// LogicIconConstraintDefinition gets a definition; any other class, even a subtype, falls
		// through to null.
		if (adapterClass == LogicIconConstraintDefinition.class) {
			LogicIconConstraintDefinition definition = new LogicIconConstraintDefinition();
			// The nullOption property is a combo box whose stored values are UNIQUE, CONVERT or
			// COMPAT, each shown with a localized label; no default item is passed here, unlike
			// the helper-built combo boxes in the other factories.
			definition.register(Messages.getString("StringNotEqualLogicAdapterFactory.0"), "nullOption", //$NON-NLS-1$ //$NON-NLS-2$
					new ComboBoxFieldHandler(Messages.getString("StringNotEqualLogicAdapterFactory.2"), //$NON-NLS-1$
							new Item[] {
									new Item("UNIQUE", Messages.getString("StringNotEqualLogicAdapterFactory.4")), //$NON-NLS-1$ //$NON-NLS-2$
									new Item("CONVERT", Messages.getString("StringNotEqualLogicAdapterFactory.6")), //$NON-NLS-1$ //$NON-NLS-2$
									new Item("COMPAT", Messages.getString("StringNotEqualLogicAdapterFactory.8")) //$NON-NLS-1$ //$NON-NLS-2$
							}));
			return definition;

		} else {
			return null;
		}
	}

}
