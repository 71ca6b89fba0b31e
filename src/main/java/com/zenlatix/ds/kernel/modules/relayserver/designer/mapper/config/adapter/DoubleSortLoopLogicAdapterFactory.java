/*
 * Supplies the editor configuration for the double sort loop icon as four combo-box fields: a
 * primary sort type and order, and a secondary sort type and order. Each request for
 * LogicIconConstraintDefinition builds a new definition, and any other adapter type yields null.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.ComboBoxFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.DoubleSortLoopIcon;

public class DoubleSortLoopLogicAdapterFactory extends AdapterFactory {

	public DoubleSortLoopLogicAdapterFactory() {
		super(DoubleSortLoopIcon.class, new Class[]{LogicIconConstraintDefinition.class});
	}

	public Object getAdapter(Object target, Class adapterType) throws Exception {
		if (adapterType == LogicIconConstraintDefinition.class) {
			LogicIconConstraintDefinition definition = new LogicIconConstraintDefinition();
			// Sort type values are "0", "1" and "2"; no default item is passed, unlike factories
			// that use LogicAdapterFactoryUtil.createComboBoxFieldHandler.
			definition.register("sortType", new ComboBoxFieldHandler(
					Messages.getString("DoubleSortLoopLogicAdapterFactory.0"), new Item[] { //$NON-NLS-1$
							new Item("0", Messages.getString("DoubleSortLoopLogicAdapterFactory.2")), //$NON-NLS-1$ //$NON-NLS-2$
							new Item("1", Messages.getString("DoubleSortLoopLogicAdapterFactory.4")), //$NON-NLS-1$ //$NON-NLS-2$
							new Item("2", Messages.getString("DoubleSortLoopLogicAdapterFactory.6")) })); //$NON-NLS-1$ //$NON-NLS-2$
			// Order is stored as "0" or "1".
			definition.register("order", new ComboBoxFieldHandler(Messages //$NON-NLS-1$
					.getString("DoubleSortLoopLogicAdapterFactory.7"), new Item[] { //$NON-NLS-1$
							new Item("0", Messages.getString("DoubleSortLoopLogicAdapterFactory.9")), //$NON-NLS-1$ //$NON-NLS-2$
							new Item("1", Messages.getString("DoubleSortLoopLogicAdapterFactory.11")) })); //$NON-NLS-1$ //$NON-NLS-2$
			// The secondary fields reuse the primary value sets, "0" to "2" for type and "0" or
			// "1" for order, under their own keys and labels, so each level is set independently.
			definition.register("subSortType", new ComboBoxFieldHandler( //$NON-NLS-1$
					Messages.getString("DoubleSortLoopLogicAdapterFactory.12"), new Item[] { //$NON-NLS-1$
							new Item("0", Messages.getString("DoubleSortLoopLogicAdapterFactory.14")), //$NON-NLS-1$ //$NON-NLS-2$
							new Item("1", Messages.getString("DoubleSortLoopLogicAdapterFactory.16")), //$NON-NLS-1$ //$NON-NLS-2$
							new Item("2", Messages.getString("DoubleSortLoopLogicAdapterFactory.18")) //$NON-NLS-1$ //$NON-NLS-2$
					}));
			definition.register("subOrder", new ComboBoxFieldHandler(Messages //$NON-NLS-1$
					.getString("DoubleSortLoopLogicAdapterFactory.19"), new Item[] { //$NON-NLS-1$
							new Item("0", Messages.getString("DoubleSortLoopLogicAdapterFactory.21")), //$NON-NLS-1$ //$NON-NLS-2$
							new Item("1", Messages.getString("DoubleSortLoopLogicAdapterFactory.23")) })); //$NON-NLS-1$ //$NON-NLS-2$
			return definition;
		}
		// Null tells the caller this factory has no adapter of the requested type.
		return null;
	}
}
