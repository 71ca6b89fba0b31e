package com.zenlatix.ds.gui.comp.clientmodeltree;

import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.ClientModelUtil;
import com.zenlatix.ds.client.common.model.NamedClientModel;
import com.zenlatix.ds.gui.comp.movabletree.MovableTree;

/**
 * Tree view over client models; labels come from the model name, and anything that is not a
 * NamedClientModel shows as an empty string.
 */
public class ClientModelTree extends MovableTree {
	
	public ClientModelTree(){
		this(null);
	}
		
	public ClientModelTree(boolean supportsAreaSelection){
		this(null, supportsAreaSelection);
	}

	public ClientModelTree(ClientModelTreeModel treeModel){
		this(treeModel, true);
	}

	public ClientModelTree(ClientModelTreeModel treeModel, boolean supportsAreaSelection){
		super(treeModel, supportsAreaSelection);
		// Root handles are shown so the top-level containers can be expanded even when the root
		// itself is visible.
		setShowsRootHandles(true);
	}


	/**
	 * @return the node of the (first) selected path, or null when nothing is selected
	 */
	public Object getSelectedObject() {
		javax.swing.tree.TreePath path = getSelectionPath();
		return path == null ? null : path.getLastPathComponent();
	}

	public String convertValueToText(
		Object value,
		boolean selected,
		boolean expanded,
		boolean leaf,
		int row,
		boolean hasFocus)
	{		
		// Unnamed nodes render blank instead of falling back to toString().
		if(value instanceof NamedClientModel)
			return ClientModelUtil.getName((ClientModel)value);

		return "";
	}	
}
