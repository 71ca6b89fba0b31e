/*
 * Supplies the editor configuration for the encrypt icon: getAdapter returns a new definition that
 * holds only a null-handling combo box, and returns null for any other adapter type.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.ComboBoxFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;

public class EncryptLogicAdapterFactory extends AdapterFactory {

	public EncryptLogicAdapterFactory() {
		super(ExtendedFunctionIcon.EncryptIcon.class, new Class[]{LogicIconConstraintDefinition.class});
	}

	public Object getAdapter(Object target, Class adapterType) throws Exception {
		if (adapterType == LogicIconConstraintDefinition.class) {
			LogicIconConstraintDefinition definition = new LogicIconConstraintDefinition();
			// Offers only COMPAT and EXCEPTION, with COMPAT listed first; unlike the divide icon
			// there is no CONVERT choice, and no default item is passed to the constructor.
			definition.register(Messages.getString("EncryptLogicAdapterFactory.0"), "nullOption", //$NON-NLS-1$ //$NON-NLS-2$
					new ComboBoxFieldHandler(Messages.getString("EncryptLogicAdapterFactory.2"), new Item[]{ //$NON-NLS-1$
							new Item("COMPAT", Messages.getString("EncryptLogicAdapterFactory.4")), //$NON-NLS-1$ //$NON-NLS-2$
							new Item("EXCEPTION", Messages.getString("EncryptLogicAdapterFactory.6"))})); //$NON-NLS-1$ //$NON-NLS-2$
			return definition;
		}
		return null;
	}

}
