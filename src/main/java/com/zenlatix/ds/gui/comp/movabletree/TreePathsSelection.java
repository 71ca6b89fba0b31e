/*
 * Packages an array of tree paths and a selection cursor as a drag payload. Callers request either
 * one by its class flavor. The two flavors passed to the superclass at construction are the only
 * ones that getTransferData answers.
 */
package com.zenlatix.ds.gui.comp.movabletree;

import com.zenlatix.ds.gui.comp.dnd.DraggingObjectModel;
import com.zenlatix.ds.gui.comp.selection.SelectionCursor;

import java.awt.Point;

import javax.swing.tree.TreePath;

public final class TreePathsSelection extends DraggingObjectModel {
	private final TreePath[] treePaths;
	private final SelectionCursor selectionCursor;

	public TreePathsSelection(TreePath[] treePaths, Point cursorBaseLocation) {
		super(new Class[] { TreePath[].class, SelectionCursor.class });
		this.treePaths = treePaths;
		selectionCursor = new SelectionCursor(cursorBaseLocation);
	}

	public Object getTransferData(Class classFlavor) {
		if (classFlavor == TreePath[].class)
			return treePaths;
		else if (classFlavor == SelectionCursor.class)
			return selectionCursor;
		// Any other flavor, including null, is rejected here.
		throw new IllegalArgumentException("Unsupported class flavor (" + classFlavor);
	}
}
