/*
 * Stand-in for com.jidesoft.grid.ExpandableRow of JIDE's commercial Grids product (not served by
 * any registry), written with the members this project calls.
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of a tree table: it has a parent, child rows and an expanded state; getValueAt gives the
 * cell of a column. Child rows that are ExpandableRows get this row as their parent.
 */
public abstract class ExpandableRow implements Row, Expandable {

	private ExpandableRow parent;
	private final List<Object> children = new ArrayList<Object>();
	private boolean expanded;

	/**
	 * @return the value of the column of this row
	 */
	public abstract Object getValueAt(int columnIndex);

	public ExpandableRow getParent() {
		return parent;
	}

	public void setParent(ExpandableRow parent) {
		this.parent = parent;
	}

	/**
	 * @return the live list of the child rows
	 */
	public List<Object> getChildren() {
		return children;
	}

	public int getChildrenCount() {
		return children.size();
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	/**
	 * Appends a child row and makes this row its parent.
	 */
	public Object addChild(Object child) {
		children.add(child);
		if (child instanceof ExpandableRow) {
			((ExpandableRow) child).setParent(this);
		}
		return child;
	}

	/**
	 * Removes a child row; it no longer has this row as parent.
	 */
	public boolean removeChild(Object child) {
		boolean removed = children.remove(child);
		if (removed && child instanceof ExpandableRow && ((ExpandableRow) child).getParent() == this) {
			((ExpandableRow) child).setParent(null);
		}
		return removed;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	/**
	 * @return the depth of this row, 0 for a row without parent
	 */
	public int getLevel() {
		int level = 0;
		for (ExpandableRow r = parent; r != null; r = r.getParent()) {
			level++;
		}
		return level;
	}
}
