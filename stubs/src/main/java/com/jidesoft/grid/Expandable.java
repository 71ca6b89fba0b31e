/*
 * Stand-in for com.jidesoft.grid.Expandable of JIDE's commercial Grids product (not served by
 * any registry), written with the members this project calls.
 */
package com.jidesoft.grid;

import java.util.List;

/**
 * A row that has child rows, shown below it while it is expanded.
 */
public interface Expandable {

	boolean isExpanded();

	void setExpanded(boolean expanded);

	boolean hasChildren();

	/**
	 * @return the live list of the child rows
	 */
	List<Object> getChildren();
}
