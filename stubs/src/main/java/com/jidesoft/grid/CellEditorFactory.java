/*
 * Stand-in for com.jidesoft.grid.CellEditorFactory of JIDE's commercial Grids product (not served
 * by any registry), written with the members this project calls.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

/**
 * Makes a new cell editor each time one is needed; registered with {@link CellEditorManager}.
 */
public interface CellEditorFactory {

	CellEditor create();
}
