/*
 * Gives the sort loop icon two choice properties, sortType and sortOrder, each a
 * ComboBoxFieldHandler over fixed Items whose codes are short numeric strings. A new definition
 * and new Item arrays are built on each LogicIconConstraintDefinition request, and other types get
 * null.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.ComboBoxFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.SortLoopIcon;

public class SortLoopLogicAdapterFactory extends AdapterFactory {
	public SortLoopLogicAdapterFactory() {
		super(SortLoopIcon.class, new Class[] { LogicIconConstraintDefinition.class });
	}

	public Object getAdapter(Object adaptable, Class adapterType) throws Exception {
		if (adapterType == LogicIconConstraintDefinition.class) {
			LogicIconConstraintDefinition schema = new LogicIconConstraintDefinition();
			// sortType offers three codes, "0", "1" and "2", in that order; only the labels come
			// from Messages, while the codes stay fixed strings.
			schema.register("sortType", new ComboBoxFieldHandler(Messages.getString("SortLoopLogicAdapterFactory.0"), new Item[] { new Item("0", Messages.getString("SortLoopLogicAdapterFactory.2")), //$NON-NLS-1$ //$NON-NLS-2$
					new Item("1", Messages.getString("SortLoopLogicAdapterFactory.4")), //$NON-NLS-1$ //$NON-NLS-2$
					new Item("2", Messages.getString("SortLoopLogicAdapterFactory.6")) })); //$NON-NLS-1$ //$NON-NLS-2$
			// sortOrder offers two codes, "0" and "1"; neither combo here is given a default item.
			schema.register("sortOrder", new ComboBoxFieldHandler(Messages.getString("SortLoopLogicAdapterFactory.7"), new Item[] { new Item("0", Messages.getString("SortLoopLogicAdapterFactory.9")), //$NON-NLS-1$ //$NON-NLS-2$
					new Item("1", Messages.getString("SortLoopLogicAdapterFactory.11")) })); //$NON-NLS-1$ //$NON-NLS-2$
			return schema;
		}
		return null;
	}
}
