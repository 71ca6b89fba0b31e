/*
 * Builds an image-choice parameter, an ImageMulti constraint, for a configuration field. It
 * applies the handler's label, the optional fixed choices and the optional initial value, then
 * wraps it under the given key.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config;

import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.kernel.modules.relayserver.constraint.ImageMulti;

public class ImageComboBoxFieldHandler extends AbstractSimpleFieldHandler {

	/**
	 * Choices fixed at construction; null means setItems is not called.
	 */
	private final Item[] items;

	public ImageComboBoxFieldHandler(String label) {
		// The cast selects the Item[] constructor and avoids ambiguity with the String[] overload.
		this(label, (Item[]) null);
	}

	public ImageComboBoxFieldHandler(String label, String[] items) {
		this(label, toItems(items));
	}

	public ImageComboBoxFieldHandler(String label, Item[] items) {
		super(label);
		this.items = items;
	}

	@Override
	public ParameterObject createParameterObject(String key, DataSpiderShell shell) {
		ImageMulti constraint = new ImageMulti();
		constraint.setLabel(getLabel());
		if (items != null) {
			constraint.setItems(items);
		}
		String initialValue = getInitialValue();
		if (initialValue != null) {
			constraint.setInitialValue(initialValue);
		}
		return new SimpleParameter(key, constraint);
	}

	/**
	 * Each label serves as both label and value of its item; a null array throws
	 * NullPointerException.
	 */
	private static Item[] toItems(String[] itemLabels) {
		Item[] items = new Item[itemLabels.length];
		for (int i = 0; i < items.length; i++) {
			items[i] = new Item(itemLabels[i], itemLabels[i]);
		}
		return items;
	}
}
