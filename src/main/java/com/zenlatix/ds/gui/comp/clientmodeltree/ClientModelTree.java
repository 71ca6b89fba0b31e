package com.zenlatix.ds.gui.comp.clientmodeltree;

import javax.swing.tree.TreePath;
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
	/**
	 * Collapses the selected rows.
	 */
	public void collapse() {
		TreePath[] paths = getSelectionPaths();
		if (paths != null) {
			for (TreePath path : paths) {
				collapsePath(path);
			}
		}
	}

	/**
	 * Expands the selected rows.
	 */
	public void expand() {
		TreePath[] paths = getSelectionPaths();
		if (paths != null) {
			for (TreePath path : paths) {
				expandPath(path);
			}
		}
	}

	/**
	 * Collapses every row of the tree below the root.
	 */
	public void collapseAll() {
		for (int row = getRowCount() - 1; row >= (isRootVisible() ? 1 : 0); row--) {
			collapseRow(row);
		}
	}

	/**
	 * Expands every row of the tree.
	 */
	public void expandAll() {
		for (int row = 0; row < getRowCount(); row++) {
			expandRow(row);
		}
	}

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
