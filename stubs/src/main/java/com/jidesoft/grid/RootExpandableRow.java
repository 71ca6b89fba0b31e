/*
 * Stand-in for com.jidesoft.grid.RootExpandableRow of JIDE's commercial Grids product (not served
 * by any registry), written with the members this project calls.
 */
package com.jidesoft.grid;

/**
 * The invisible root row of a tree table; its children are the top rows. It is always expanded.
 */
public class RootExpandableRow extends ExpandableRow {

	public RootExpandableRow() {
		setExpanded(true);
	}

	public Object getValueAt(int columnIndex) {
		return null;
	}
}
