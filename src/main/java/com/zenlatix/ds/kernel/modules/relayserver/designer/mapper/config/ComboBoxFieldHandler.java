/*
 * Builds a non-editable combo-box parameter, a Multi constraint in combo-box style, for a
 * configuration field. It sets the label, the optional choices and the optional initial value,
 * then wraps the result under the given key.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config;

import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.SimpleParameter;

public class ComboBoxFieldHandler extends AbstractSimpleFieldHandler {

	/**
	 * Choices fixed at construction; when null, the Multi is left without items.
	 */
	private final Item[] items;

	public ComboBoxFieldHandler(String label) {
		this(label, (Item[]) null);
	}

	public ComboBoxFieldHandler(String label, String[] items) {
		this(label, toItems(items));
	}

	public ComboBoxFieldHandler(String label, Item[] items) {
		super(label);
		this.items = items;
	}

	@Override
	public ParameterObject createParameterObject(String key, DataSpiderShell shell) {
		Multi multi = new Multi();
		// The style must be set explicitly; this is what makes the Multi render as a combo box.
		multi.setStyle(Multi.STYLE_COMBOBOX);
		multi.setLabel(getLabel());
		if (items != null) {
			multi.setItems(items);
		}
		String initialValue = getInitialValue();
		if (initialValue != null) {
			multi.setInitialValue(initialValue);
		}
		return new SimpleParameter(key, multi);
	}

	/**
	 * Uses each string as both label and value; an empty array gives an empty item list, and a
	 * null one throws NullPointerException.
	 */
	private static Item[] toItems(String[] itemLabels) {
		Item[] items = new Item[itemLabels.length];
		for (int i = 0; i < items.length; i++) {
			items[i] = new Item(itemLabels[i], itemLabels[i]);
		}
		return items;
	}
}
