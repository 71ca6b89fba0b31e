/*
 * Abstract base that roots a client model tree at a container model and adds nothing to its
 * parent.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.gui.comp.clientmodeltree.ClientModelTreeModel;

public abstract class StructuredTreeModel extends ClientModelTreeModel {
	public StructuredTreeModel(ClientContainerModel root) {
		super(root);
	}

}
