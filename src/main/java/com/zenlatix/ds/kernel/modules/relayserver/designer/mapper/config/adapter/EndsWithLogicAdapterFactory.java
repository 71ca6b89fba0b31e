/*
 * Supplies the editor configuration for the ends-with icon: each request for
 * LogicIconConstraintDefinition builds a new definition with a substring field and a null-handling
 * combo box, and any other adapter type yields null.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.ComboBoxFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.CoreFunctionIcon;

public class EndsWithLogicAdapterFactory extends AdapterFactory {

	public EndsWithLogicAdapterFactory() {
		super(CoreFunctionIcon.EndsWithIcon.class, new Class[]{LogicIconConstraintDefinition.class});
	}

	public Object getAdapter(Object target, Class adapterType) throws Exception {
		if (adapterType == LogicIconConstraintDefinition.class) {
			LogicIconConstraintDefinition definition = new LogicIconConstraintDefinition();
			// The substring field is registered with only a label string, not a field handler.
			definition.register("substring", Messages.getString("EndsWithLogicAdapterFactory.1")); //$NON-NLS-1$ //$NON-NLS-2$
			// Offers four null options, adding UNIQUE to the CONVERT, EXCEPTION and COMPAT values
			// that other icons use; no default item is passed.
			definition.register(Messages.getString("EndsWithLogicAdapterFactory.2"), "nullOption", //$NON-NLS-1$ //$NON-NLS-2$
					new ComboBoxFieldHandler(Messages.getString("EndsWithLogicAdapterFactory.4"), new Item[]{ //$NON-NLS-1$
							new Item("UNIQUE", Messages.getString("EndsWithLogicAdapterFactory.6")), //$NON-NLS-1$ //$NON-NLS-2$
							new Item("CONVERT", Messages.getString("EndsWithLogicAdapterFactory.8")), //$NON-NLS-1$ //$NON-NLS-2$
							new Item("EXCEPTION", Messages.getString("EndsWithLogicAdapterFactory.10")), //$NON-NLS-1$ //$NON-NLS-2$
							new Item("COMPAT", Messages.getString("EndsWithLogicAdapterFactory.12"))})); //$NON-NLS-1$ //$NON-NLS-2$
			return definition;
		}
		return null;
	}

}
