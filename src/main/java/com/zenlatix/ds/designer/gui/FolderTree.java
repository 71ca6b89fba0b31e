/*
 * Tree of folders for a workspace that lists only projects and folders and hides every other model
 * type. The tree model is built in the constructor but only set in init, so the tree shows nothing
 * until init is called; dispose releases the model.
 */
package com.zenlatix.ds.designer.gui;

import com.zenlatix.ds.client.common.Disposable;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.designer.model.FolderModel;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.WorkspaceModel;
import com.zenlatix.ds.gui.comp.clientmodeltree.ClientModelTreeModel;
import com.zenlatix.ds.gui.comp.clientmodeltree.ClientModelTreeModelFilter;

public class FolderTree extends DesignerTree implements Disposable {

	private final ClientModelTreeModel model;

	public FolderTree(WorkspaceModel workspace) {

		model = new ClientModelTreeModel(workspace, new Filter());
	}

	/**
	 * The services are stored first, so the icons built for the first rendered cells can already
	 * use them.
	 */
	public void init(Services services) {
		super.init(services);

		setModel(model);
	}

	private class Filter implements ClientModelTreeModelFilter {

		public boolean accept(ClientModelTreeModel tree, ClientContainerModel container, ClientModel resource) {
			return (resource instanceof ProjectModel || resource instanceof FolderModel);
		}

	}

	public void dispose() throws Exception {
		model.dispose();
	}

}
