package com.zenlatix.ds.gui.comp.movabletree;

import com.zenlatix.ds.client.common.Status;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A tree model whose nodes a MovableTree can move by drag and drop.
 */
public interface MovableTreeModel extends TreeModel {

	/**
	 * @return Status.STATUS_OK if the nodes may be dragged
	 */
	Status canMove(TreePath[] paths);

	/**
	 * @return Status.STATUS_OK if the nodes may be dropped at toIndex under the parent
	 */
	Status canMoveTo(TreePath[] paths, TreePath parent, int toIndex);

	/**
	 * Moves the nodes to toIndex under the parent.
	 */
	void moveTo(TreePath[] paths, TreePath parent, int toIndex);

	/**
	 * Tells the views that the node changed.
	 */
	void refresh(TreePath treePath);
}
