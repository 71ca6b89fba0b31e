/*
 * Defines the starts-with icon's designer schema: a plain "substring" property and a nullOption
 * combo. Both are built fresh on each LogicIconConstraintDefinition request, and null is returned
 * for other types.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.ComboBoxFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.CoreFunctionIcon;

public class StartsWithLogicAdapterFactory extends AdapterFactory {
	public StartsWithLogicAdapterFactory() {
		super(CoreFunctionIcon.StartsWithIcon.class, new Class[] { LogicIconConstraintDefinition.class });
	}

	public Object getAdapter(Object adaptable, Class adapterType) throws Exception {
		if (adapterType == LogicIconConstraintDefinition.class) {

			final LogicIconConstraintDefinition schema = new LogicIconConstraintDefinition();
            // This uses the two-argument form, with no leading localized string, unlike the
            // nullOption registration below.
            schema.register("substring", Messages.getString("StartsWithLogicAdapterFactory.1")); //$NON-NLS-1$ //$NON-NLS-2$

            // Four null-handling codes, in this order: UNIQUE, CONVERT, EXCEPTION, COMPAT. The
            // array is local, so each returned schema gets its own Item objects.
            final Item[] NULL_OPTION = { new Item("UNIQUE", Messages.getString("StartsWithLogicAdapterFactory.6")), new Item("CONVERT", Messages.getString("StartsWithLogicAdapterFactory.8")), new Item("EXCEPTION", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ 
                                                                         Messages.getString("StartsWithLogicAdapterFactory.10")), new Item("COMPAT", Messages.getString("StartsWithLogicAdapterFactory.12")), }; //$NON-NLS-1$ //$NON-NLS-2$
            // No default item is passed here, unlike the scalingMode combo that the square-root
            // factory builds through LogicAdapterFactoryUtil.
            schema.register(Messages.getString("StartsWithLogicAdapterFactory.2"), "nullOption", new ComboBoxFieldHandler(Messages.getString("StartsWithLogicAdapterFactory.4"), NULL_OPTION)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            return schema;
		}
		return null;
    }
}
