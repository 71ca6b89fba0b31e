/*
 * Describes, for the designer, the three configurable properties of the sum core function icon:
 * scalingMode, specifiedScale and roundingMode. The constructor binds this factory to
 * CoreFunctionIcon.SumIcon and the LogicIconConstraintDefinition adapter type. getAdapter builds a
 * new definition per request and registers the three properties in that order, each with a
 * localized label.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.ComboBoxFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.CoreFunctionIcon;

public class SumLogicAdapterFactory extends AdapterFactory {

	public SumLogicAdapterFactory() {
		super(CoreFunctionIcon.SumIcon.class, new Class[] { LogicIconConstraintDefinition.class });
	}

	@Override
	public Object getAdapter(Object model, Class adapterClass) throws Exception {

		if (adapterClass == LogicIconConstraintDefinition.class) {
			LogicIconConstraintDefinition definition = new LogicIconConstraintDefinition();

			// The scaling mode values are stored as the strings "0" and "1"; the array is kept in
			// a local so that its first element can also serve as the default below.
			final Item[] scalingModeItems = {
					new Item("0", Messages.getString("SumLogicAdapterFactory.1")), //$NON-NLS-1$ //$NON-NLS-2$
					new Item("1", Messages.getString("SumLogicAdapterFactory.3")) //$NON-NLS-1$ //$NON-NLS-2$
			};
			// The default passed to the helper is scalingModeItems[0], so a new sum icon starts
			// with scaling mode "0".
			definition.register(Messages.getString("SumLogicAdapterFactory.4"), "scalingMode", //$NON-NLS-1$ //$NON-NLS-2$
					LogicAdapterFactoryUtil.createComboBoxFieldHandler(Messages.getString("SumLogicAdapterFactory.6"), //$NON-NLS-1$
							scalingModeItems, scalingModeItems[0]));
			// specifiedScale is registered with a localized string and no field handler, unlike
			// the two combo box properties on either side of it.
			definition.register(Messages.getString("SumLogicAdapterFactory.7"), "specifiedScale", //$NON-NLS-1$ //$NON-NLS-2$
					Messages.getString("SumLogicAdapterFactory.9")); //$NON-NLS-1$

			// The eight rounding values are spelled exactly like the eight constants of
			// java.math.RoundingMode; this combo box is built directly rather than through
			// LogicAdapterFactoryUtil, so no default item is given.
			definition.register(Messages.getString("SumLogicAdapterFactory.10"), "roundingMode", //$NON-NLS-1$ //$NON-NLS-2$
					new ComboBoxFieldHandler(Messages.getString("SumLogicAdapterFactory.12"), //$NON-NLS-1$
							new Item[] {
									new Item("DOWN", Messages.getString("SumLogicAdapterFactory.14")), //$NON-NLS-1$ //$NON-NLS-2$
									new Item("UP", Messages.getString("SumLogicAdapterFactory.16")), //$NON-NLS-1$ //$NON-NLS-2$
									new Item("CEILING", Messages.getString("SumLogicAdapterFactory.18")), //$NON-NLS-1$ //$NON-NLS-2$
									new Item("FLOOR", Messages.getString("SumLogicAdapterFactory.20")), //$NON-NLS-1$ //$NON-NLS-2$
									new Item("HALF_UP", Messages.getString("SumLogicAdapterFactory.22")), //$NON-NLS-1$ //$NON-NLS-2$
									new Item("HALF_DOWN", Messages.getString("SumLogicAdapterFactory.24")), //$NON-NLS-1$ //$NON-NLS-2$
									new Item("HALF_EVEN", Messages.getString("SumLogicAdapterFactory.26")), //$NON-NLS-1$ //$NON-NLS-2$
									new Item("UNNECESSARY", Messages.getString("SumLogicAdapterFactory.28")) //$NON-NLS-1$ //$NON-NLS-2$
							}));

			return definition;

		} else {
			return null;
		}
	}

}
