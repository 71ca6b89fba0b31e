/*
 * Builds the square-root icon's schema of four properties: scalingMode, specifiedScale,
 * roundingMode and nullOption. The first three get the same localized string ahead of their keys,
 * while nullOption gets a different one, so the properties fall into two sets. Every call rebuilds
 * the Item arrays and the definition, and non-matching adapter types get null.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.ComboBoxFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;

public class SqrtLogicAdapterFactory extends AdapterFactory {
	public SqrtLogicAdapterFactory() {
		super(ExtendedFunctionIcon.SqrtIcon.class, new Class[] { LogicIconConstraintDefinition.class });
	}

	public Object getAdapter(Object adaptable, Class adapterType) throws Exception {
		if (adapterType == LogicIconConstraintDefinition.class) {

            final LogicIconConstraintDefinition schema = new LogicIconConstraintDefinition();

            // The scaling choices are the two codes "0" and "1".
            final Item[] ITEM_SCALE = { new Item("0", Messages.getString("SqrtLogicAdapterFactory.1")), new Item("1", Messages.getString("SqrtLogicAdapterFactory.2")), }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ 
            // Only this combo goes through LogicAdapterFactoryUtil and passes ITEM_SCALE[0], the
            // "0" item, as an extra argument; the later combos are built with ComboBoxFieldHandler
            // directly and pass no such item.
            schema.register(Messages.getString("SqrtLogicAdapterFactory.3"), "scalingMode", LogicAdapterFactoryUtil.createComboBoxFieldHandler(Messages.getString("SqrtLogicAdapterFactory.4"), ITEM_SCALE, ITEM_SCALE[0])); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            schema.register(Messages.getString("SqrtLogicAdapterFactory.3"), "specifiedScale", Messages.getString("SqrtLogicAdapterFactory.5")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

            // The eight codes match the names of the eight java.math.RoundingMode constants, one
            // item each, from DOWN through UNNECESSARY.
            final Item[] ITEM_ROUNDING_MODE = { new Item("DOWN", Messages.getString("SqrtLogicAdapterFactory.7")), new Item("UP", Messages.getString("SqrtLogicAdapterFactory.8")), new Item("CEILING", Messages.getString("SqrtLogicAdapterFactory.9")), new Item("FLOOR", Messages.getString("SqrtLogicAdapterFactory.10")), new Item("HALF_UP", Messages.getString("SqrtLogicAdapterFactory.11")), new Item("HALF_DOWN", Messages.getString("SqrtLogicAdapterFactory.12")), new Item("HALF_EVEN", Messages.getString("SqrtLogicAdapterFactory.13")), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ 
                                                                       new Item("UNNECESSARY", Messages.getString("SqrtLogicAdapterFactory.14")), }; //$NON-NLS-1$ //$NON-NLS-2$ 
            schema.register(Messages.getString("SqrtLogicAdapterFactory.3"), "roundingMode", new ComboBoxFieldHandler(Messages.getString("SqrtLogicAdapterFactory.6"), ITEM_ROUNDING_MODE)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

            // The null-handling codes are COMPAT, CONVERT and EXCEPTION; unlike the starts-with
            // and string-equal lists, there is no UNIQUE code.
            final Item[] ITEM_NULL_OPTION = { new Item("COMPAT", Messages.getString("SqrtLogicAdapterFactory.17")), new Item("CONVERT", Messages.getString("SqrtLogicAdapterFactory.18")), new Item("EXCEPTION", Messages.getString("SqrtLogicAdapterFactory.19")), }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            // nullOption uses its own leading string, .15, rather than the .3 shared by the three
            // properties above.
            schema.register(Messages.getString("SqrtLogicAdapterFactory.15"), "nullOption", new ComboBoxFieldHandler(Messages.getString("SqrtLogicAdapterFactory.16"), ITEM_NULL_OPTION)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            return schema;
		}
		return null;
    }
}
