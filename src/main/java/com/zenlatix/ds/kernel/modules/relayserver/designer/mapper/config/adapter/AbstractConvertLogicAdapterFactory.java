/*
 * Base for adapter factories that share two combo-box fields, each offering the codes "0" and "1"
 * with localized labels and preselecting "0". Subclasses pass their icon class and adapter types
 * through to AdapterFactory and call these builders while assembling a definition.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.FieldHandler;

abstract class AbstractConvertLogicAdapterFactory extends AdapterFactory {

	/**
	 * Both the class and this constructor are package-private, so only factories in this package
	 * can extend it.
	 */
	AbstractConvertLogicAdapterFactory(Class supportedObjectType, Class[] supportedAdapterTypes) {
		super(supportedObjectType, supportedAdapterTypes);
	}
	
	/**
	 * A new item array is built on every call, so callers never share one, and MATCH_TYPE_ITEMS[0]
	 * (code "0") is the preselected entry.
	 */
	protected FieldHandler createMatchTypeFieldHandler() {
		Item[] MATCH_TYPE_ITEMS = new Item[] {
				new Item("0", Messages.getString("AbstractConvertLogicAdapterFactory.1")),
				new Item("1", Messages.getString("AbstractConvertLogicAdapterFactory.3")) };
		return LogicAdapterFactoryUtil.createComboBoxFieldHandler(
				Messages.getString("AbstractConvertLogicAdapterFactory.8"),
				MATCH_TYPE_ITEMS, MATCH_TYPE_ITEMS[0]);
	}

	/**
	 * Same shape as the match-type builder, with its own labels and title key.
	 */
	protected FieldHandler createReplaceTypeFieldHandler() {
		Item[] REPLACE_TYPE_ITEMS = new Item[] {
				new Item("0", Messages.getString("AbstractConvertLogicAdapterFactory.5")),
				new Item("1", Messages.getString("AbstractConvertLogicAdapterFactory.7")) };
		return LogicAdapterFactoryUtil.createComboBoxFieldHandler(
				Messages.getString("AbstractConvertLogicAdapterFactory.9"),
				REPLACE_TYPE_ITEMS, REPLACE_TYPE_ITEMS[0]);
	}

}
