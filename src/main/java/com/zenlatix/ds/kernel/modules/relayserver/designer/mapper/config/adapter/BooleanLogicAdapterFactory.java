/*
 * Gives CoreFunctionIcon.BooleanIcon a constraint definition with one "nullOption" combo box
 * holding the fixed codes "CONVERT" and "COMPAT"; requests for any other adapter type return null.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.ComboBoxFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.CoreFunctionIcon;

public class BooleanLogicAdapterFactory extends AdapterFactory {
	public BooleanLogicAdapterFactory() {
		super(CoreFunctionIcon.BooleanIcon.class, new Class[] { LogicIconConstraintDefinition.class });
	}

	public Object getAdapter(Object obj, Class adapterType) throws Exception {
		if (adapterType == LogicIconConstraintDefinition.class) {
			LogicIconConstraintDefinition definition = new LogicIconConstraintDefinition();
			
			// The code strings stay the same across locales, while the title and item labels are
			// looked up through Messages. As in AndLogicAdapterFactory, the handler is built
			// directly and no default item is supplied.
			definition.register(
					Messages.getString("BooleanLogicAdapterFactory.0"), //$NON-NLS-1$
					"nullOption", //$NON-NLS-1$
					new ComboBoxFieldHandler(Messages.getString("BooleanLogicAdapterFactory.2"), //$NON-NLS-1$
							new Item[] { new Item("CONVERT", Messages.getString("BooleanLogicAdapterFactory.4")), //$NON-NLS-1$ //$NON-NLS-2$
									new Item("COMPAT", Messages.getString("BooleanLogicAdapterFactory.6")), //$NON-NLS-1$ //$NON-NLS-2$
							}));
			
			return definition;
		}
		return null;
	}
}
