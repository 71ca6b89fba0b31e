/*
 * Builds the constraint definition for CoreFunctionIcon.AverageIcon with three properties.
 * "scalingMode" is a two-choice combo preselecting "0", "specifiedScale" is registered from a
 * label key and a message string, and "roundingMode" is a combo of rounding names. A new
 * definition is populated in that fixed order on every call, and any adapter type other than
 * LogicIconConstraintDefinition yields null.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.ComboBoxFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.CoreFunctionIcon;

public class AverageLogicAdapterFactory extends AdapterFactory {
	public AverageLogicAdapterFactory() {
		super(CoreFunctionIcon.AverageIcon.class, new Class[] { LogicIconConstraintDefinition.class });
	}
	public Object getAdapter(Object obj, Class adapterType) throws Exception {
		if(adapterType == LogicIconConstraintDefinition.class) {
			LogicIconConstraintDefinition definition = new LogicIconConstraintDefinition();
			// Built per call, and ROUNDING_ITEMS[0] (code "0") becomes the preselected scalingMode
			// choice.
			Item[] ROUNDING_ITEMS = new Item[] {
					new Item("0", Messages.getString("AverageLogicAdapterFactory.1")),
					new Item("1", Messages.getString("AverageLogicAdapterFactory.3")) };
			definition.register(Messages.getString("AverageLogicAdapterFactory.4"),
					"scalingMode", 
					LogicAdapterFactoryUtil.createComboBoxFieldHandler(
					Messages.getString("AverageLogicAdapterFactory.6"), //$NON-NLS-1$
					ROUNDING_ITEMS, ROUNDING_ITEMS[0]));
			// The third argument is a message string rather than a field handler, the same
			// three-String form CeilingLogicAdapterFactory uses for its own specifiedScale.
			definition.register(Messages.getString("AverageLogicAdapterFactory.7"),
					"specifiedScale",
					Messages.getString("AverageLogicAdapterFactory.9")); //$NON-NLS-1$
			// The eight codes are exactly the constant names of java.math.RoundingMode, so a
			// stored code such as "HALF_EVEN" can be resolved with RoundingMode.valueOf. No
			// default item is given for this combo.
			definition.register(Messages.getString("AverageLogicAdapterFactory.10"),
					"roundingMode",
					new ComboBoxFieldHandler(
							Messages.getString("AverageLogicAdapterFactory.12"), //$NON-NLS-1$
							new Item[] {
									new Item("DOWN", Messages.getString("AverageLogicAdapterFactory.14")), //$NON-NLS-1$ //$NON-NLS-2$
									new Item("UP", Messages.getString("AverageLogicAdapterFactory.16")), //$NON-NLS-1$ //$NON-NLS-2$
									new Item("CEILING", Messages.getString("AverageLogicAdapterFactory.18")), //$NON-NLS-1$ //$NON-NLS-2$
									new Item("FLOOR", Messages.getString("AverageLogicAdapterFactory.20")), //$NON-NLS-1$ //$NON-NLS-2$
									new Item("HALF_UP", Messages.getString("AverageLogicAdapterFactory.22")), //$NON-NLS-1$ //$NON-NLS-2$
									new Item("HALF_DOWN", Messages.getString("AverageLogicAdapterFactory.24")), //$NON-NLS-1$ //$NON-NLS-2$
									new Item("HALF_EVEN", Messages.getString("AverageLogicAdapterFactory.26")), //$NON-NLS-1$ //$NON-NLS-2$
									new Item("UNNECESSARY", Messages.getString("AverageLogicAdapterFactory.28")) }));
			return definition;
		}
		return null;
	}
}
