/*
 * Gives CoreFunctionIcon.ConcatIcon a definition with two combo boxes, "inputCount" with the
 * choices "2" through "100" and "nullOption". The input-count items are built once in a static
 * initializer and shared by every definition this class returns, while the nullOption items are
 * rebuilt per call. Other adapter types get null.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.ComboBoxFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.CoreFunctionIcon;

import java.util.ArrayList;
import java.util.List;

public class ConcatLogicAdapterFactory extends AdapterFactory {

	/**
	 * The bounds are inclusive, so the loop yields 100 - 2 + 1 = 99 items, with "2" first and
	 * "100" last.
	 */
	private static final int INPUT_NUMBER_MIN = 2;
	private static final int INPUT_NUMBER_MAX = 100;
	private static final Item[] INPUT_NUMBER_ITEMS;

	static {
		// Runs once at class load. getAdapter reads element 0, so the array must not be empty,
		// which holds as long as MIN <= MAX.
		INPUT_NUMBER_ITEMS = createInputNumberItems();
	}

	public ConcatLogicAdapterFactory() {
		super(CoreFunctionIcon.ConcatIcon.class, new Class[] { LogicIconConstraintDefinition.class });
	}
	
	public Object getAdapter(Object obj, Class adapterType) throws Exception {
		if (adapterType == LogicIconConstraintDefinition.class) {
			LogicIconConstraintDefinition definition = new LogicIconConstraintDefinition();
			
			// The default is INPUT_NUMBER_ITEMS[0], the item "2".
			definition.register("inputCount",  //$NON-NLS-1$
					LogicAdapterFactoryUtil.createComboBoxFieldHandler(Messages.getString("ConcatLogicAdapterFactory.1"), //$NON-NLS-1$
							INPUT_NUMBER_ITEMS, INPUT_NUMBER_ITEMS[0]));
			
			definition.register(Messages.getString("ConcatLogicAdapterFactory.2"),  //$NON-NLS-1$
					"nullOption",  //$NON-NLS-1$
					new ComboBoxFieldHandler(Messages.getString("ConcatLogicAdapterFactory.4"), //$NON-NLS-1$
							new Item[]{ new Item(Messages.getString("ConcatLogicAdapterFactory.5"), Messages.getString("ConcatLogicAdapterFactory.6")),  //$NON-NLS-1$ //$NON-NLS-2$
									    new Item("COMPAT", Messages.getString("ConcatLogicAdapterFactory.8")), //$NON-NLS-1$ //$NON-NLS-2$
									    }));
			
			return definition;
		}
		return null;
	}

	/**
	 * Each item is built with the one-argument Item constructor from a decimal string such as
	 * "37", kept in ascending order.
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
