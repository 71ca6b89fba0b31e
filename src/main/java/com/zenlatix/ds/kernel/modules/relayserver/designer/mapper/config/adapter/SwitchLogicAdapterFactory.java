/*
 * Describes, for the designer, the conditionCount property of the switch icon as a combo box. A
 * single static list of choices from "1" to "100" is built when the class loads and is reused by
 * every definition. The constructor binds this factory to SwitchIcon and the
 * LogicIconConstraintDefinition adapter type.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.SwitchIcon;

import java.util.ArrayList;
import java.util.List;

public class SwitchLogicAdapterFactory extends AdapterFactory {

	private static final int INPUT_NUMBER_MIN = 1;
	private static final int INPUT_NUMBER_MAX = 100;

	/**
	 * The choices are built once in the static initializer, and the same array instance is handed
	 * to every combo box handler this factory creates.
	 */
	private static final Item[] INPUT_NUMBER_ITEMS = createInputNumberItems();

	public SwitchLogicAdapterFactory() {
		super(SwitchIcon.class, new Class[] { LogicIconConstraintDefinition.class });
	}

	@Override
	public Object getAdapter(Object model, Class adapterClass) throws Exception {

		if (adapterClass == LogicIconConstraintDefinition.class) {
			LogicIconConstraintDefinition definition = new LogicIconConstraintDefinition();
			// conditionCount is registered without a separate label key; its default is
			// INPUT_NUMBER_ITEMS[0], which is "1".
			definition.register("conditionCount", //$NON-NLS-1$
					LogicAdapterFactoryUtil.createComboBoxFieldHandler(Messages.getString("SwitchLogicAdapterFactory.1"), INPUT_NUMBER_ITEMS, INPUT_NUMBER_ITEMS[0])); //$NON-NLS-1$
			return definition;

		} else {
			return null;
		}
	}

	/**
	 * The loop runs inclusively from INPUT_NUMBER_MIN to INPUT_NUMBER_MAX, so 1 through 100 yields
	 * 100 items whose values are "1" up to "100", in ascending order and without any display
	 * label.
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
