/*
 * Builds a color-choice parameter, a ColorMulti constraint, for a configuration field. It fills
 * the constraint with the handler's label, an optional fixed set of choices and an optional
 * initial value, then wraps it under the given key.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config;

import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.kernel.modules.relayserver.constraint.ColorMulti;

public class ColorComboBoxFieldHandler extends AbstractSimpleFieldHandler {

	/**
	 * Choices fixed at construction; null means setItems is never called.
	 */
	private final Item[] items;

	public ColorComboBoxFieldHandler(String label) {
		// The cast picks the Item[] constructor, since a bare null would match both array
		// overloads.
		this(label, (Item[]) null);
	}

	public ColorComboBoxFieldHandler(String label, String[] items) {
		this(label, toItems(items));
	}

	public ColorComboBoxFieldHandler(String label, Item[] items) {
		super(label);
		this.items = items;
	}

	@Override
	public ParameterObject createParameterObject(String key, DataSpiderShell shell) {
		ColorMulti constraint = new ColorMulti();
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
	 * Makes each label both the label and the value of its item, so {"red"} becomes one item
	 * ("red","red"); a null array throws NullPointerException at length.
	 */
	private static Item[] toItems(String[] itemLabels) {
		Item[] items = new Item[itemLabels.length];
		for (int i = 0; i < items.length; i++) {
			items[i] = new Item(itemLabels[i], itemLabels[i]);
		}
		return items;
	}
}
