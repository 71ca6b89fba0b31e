/*
 * Supplies the editor configuration for the divide calculation icon: getAdapter builds a fresh
 * LogicIconConstraintDefinition with fields for input count, scaling mode, specified scale,
 * rounding mode and null handling. The input-count choices are computed once at class load into an
 * array that every definition reuses. Any adapter type other than LogicIconConstraintDefinition
 * gets null.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.ComboBoxFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.CalculationIcon;

import java.util.ArrayList;
import java.util.List;

public class DivideLogicAdapterFactory extends AdapterFactory {

	/**
	 * Inclusive bounds of the input-count choices; 2 and 100 give a list of 99 items.
	 */
	private static final int INPUT_NUMBER_MIN = 2;
	private static final int INPUT_NUMBER_MAX = 100;
	/**
	 * Built once and shared by every definition this factory returns, so changing one of its items
	 * in place would affect all of them.
	 */
	private static final Item[] INPUT_NUMBER_ITEMS = createInputNumberItems();

	public DivideLogicAdapterFactory() {
		super(CalculationIcon.DivideIcon.class, new Class[]{LogicIconConstraintDefinition.class});
	}

	public Object getAdapter(Object target, Class adapterType) throws Exception {
		if (adapterType == LogicIconConstraintDefinition.class) {
			LogicIconConstraintDefinition definition = new LogicIconConstraintDefinition();
			// The first item, value "2", is passed as the default, which relies on
			// INPUT_NUMBER_MIN being the first entry the loop adds.
			definition.register("inputCount",
					LogicAdapterFactoryUtil.createComboBoxFieldHandler(Messages.getString("DivideLogicAdapterFactory.InputCount.Name"),
							INPUT_NUMBER_ITEMS, INPUT_NUMBER_ITEMS[0]));
			// Scaling mode is stored as "0" or "1", and items[0] is passed as the default below.
			Item[] items = {
					new Item("0", Messages.getString("DivideLogicAdapterFactory.1")), //$NON-NLS-1$ //$NON-NLS-2$
					new Item("1", Messages.getString("DivideLogicAdapterFactory.3")) //$NON-NLS-1$ //$NON-NLS-2$
			};
			definition.register(Messages.getString("DivideLogicAdapterFactory.4"), "scalingMode", LogicAdapterFactoryUtil //$NON-NLS-1$ //$NON-NLS-2$
					.createComboBoxFieldHandler(Messages.getString("DivideLogicAdapterFactory.6"), items, items[0])); //$NON-NLS-1$
			// Takes a plain label string where the neighbouring fields take a combo-box handler.
			definition.register(Messages.getString("DivideLogicAdapterFactory.7"), "specifiedScale",  //$NON-NLS-1$ //$NON-NLS-2$
					Messages.getString("DivideLogicAdapterFactory.9")); //$NON-NLS-1$
			// The item values are spelled exactly like the constant names of
			// java.math.RoundingMode; no default item is passed here, unlike the two fields built
			// through LogicAdapterFactoryUtil.
			definition.register(Messages.getString("DivideLogicAdapterFactory.10"), "roundingMode", //$NON-NLS-1$ //$NON-NLS-2$
					new ComboBoxFieldHandler(Messages.getString("DivideLogicAdapterFactory.12"), new Item[]{ //$NON-NLS-1$
							new Item("DOWN", Messages.getString("DivideLogicAdapterFactory.14")), //$NON-NLS-1$ //$NON-NLS-2$
							new Item("UP", Messages.getString("DivideLogicAdapterFactory.16")), //$NON-NLS-1$ //$NON-NLS-2$
							new Item("CEILING", Messages.getString("DivideLogicAdapterFactory.18")), //$NON-NLS-1$ //$NON-NLS-2$
							new Item("FLOOR", Messages.getString("DivideLogicAdapterFactory.20")), //$NON-NLS-1$ //$NON-NLS-2$
							new Item("HALF_UP", Messages.getString("DivideLogicAdapterFactory.22")), //$NON-NLS-1$ //$NON-NLS-2$
							new Item("HALF_DOWN", Messages.getString("DivideLogicAdapterFactory.24")), //$NON-NLS-1$ //$NON-NLS-2$
							new Item("HALF_EVEN", Messages.getString("DivideLogicAdapterFactory.26")), //$NON-NLS-1$ //$NON-NLS-2$
							new Item("UNNECESSARY", Messages.getString("DivideLogicAdapterFactory.28"))})); //$NON-NLS-1$ //$NON-NLS-2$
			definition.register(Messages.getString("DivideLogicAdapterFactory.29"), "nullOption", //$NON-NLS-1$ //$NON-NLS-2$
					new ComboBoxFieldHandler(Messages.getString("DivideLogicAdapterFactory.31"), new Item[]{ //$NON-NLS-1$
							new Item("CONVERT", Messages.getString("DivideLogicAdapterFactory.33")), //$NON-NLS-1$ //$NON-NLS-2$
							new Item("EXCEPTION", Messages.getString("DivideLogicAdapterFactory.35")), //$NON-NLS-1$ //$NON-NLS-2$
							new Item("COMPAT", Messages.getString("DivideLogicAdapterFactory.37"))})); //$NON-NLS-1$ //$NON-NLS-2$
			return definition;
		}
		return null;
	}

	/**
	 * Adds one value-only Item per integer in ascending order, "2", "3" and so on up to "100". If
	 * INPUT_NUMBER_MIN ever exceeded INPUT_NUMBER_MAX the array would be empty and
	 * INPUT_NUMBER_ITEMS[0] in getAdapter would throw.
	 */
	private static Item[] createInputNumberItems() {
		List<Item> items = new ArrayList<Item>();
		for (int i = INPUT_NUMBER_MIN; i <= INPUT_NUMBER_MAX; i++) {
			String value = Integer.toString(i);
			items.add(new Item(value));
		}
		return items.toArray(new Item[items.size()]);
	}

}
