package com.zenlatix.ds.designer.gui.view.history;

/**
 * This is a root node of the tree that shows the result of the executed scripts.
 */
public class RootNode extends HistoryTreeNode {

	/**
	 * Returns null, so the root contributes no base label of its own.
	 */
	@Override
	String getBaseLabel() {
		return null;
	}

	@Override
	String getPercent() {
		return "0";
	}

	public void setName(String name) {
	}

	/**
	 * Returns null rather than a label, since the root node carries no text of its own.
	 */
	@Override
	public String getName() {
		return null;
	}

}
