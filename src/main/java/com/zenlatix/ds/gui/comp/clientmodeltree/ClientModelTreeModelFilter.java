/*
 * Chooses which children ClientModelTreeModel shows; rejected children are left out of its counts,
 * lookups and events.
 */
package com.zenlatix.ds.gui.comp.clientmodeltree;

import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;

public interface ClientModelTreeModelFilter
{
	public boolean accept(
		ClientModelTreeModel treeModel,
		ClientContainerModel parent,
		ClientModel child
	);
}
