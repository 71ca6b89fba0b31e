/*
 * Stand-in for com.jidesoft.grid.NumberCellRenderer of JIDE's commercial Grids product (not served
 * by any registry), written with the members this project calls.
 */
package com.jidesoft.grid;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a number right-aligned.
 */
public class NumberCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	public NumberCellRenderer() {
		setHorizontalAlignment(SwingConstants.RIGHT);
	}
}
