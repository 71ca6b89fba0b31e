/*
 * Stand-in for com.jidesoft.grid.NumberCellEditor of JIDE's commercial Grids product (not served
 * by any registry), written with the members this project calls.
 */
package com.jidesoft.grid;

import java.awt.Component;
import java.math.BigDecimal;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Edits a number as right-aligned text; the edit cannot end while the text is not a decimal
 * number, and an empty text gives null.
 */
public class NumberCellEditor extends DefaultCellEditor {

	private static final long serialVersionUID = 1L;

	public NumberCellEditor() {
		super(new JTextField());
		((JTextField) getComponent()).setHorizontalAlignment(SwingConstants.RIGHT);
		setClickCountToStart(1);
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		return super.getTableCellEditorComponent(table, value == null ? "" : value.toString(), isSelected, row, column); //$NON-NLS-1$
	}

	public Object getCellEditorValue() {
		String text = ((JTextField) getComponent()).getText().trim();
		return text.length() == 0 ? null : new BigDecimal(text);
	}

	public boolean stopCellEditing() {
		String text = ((JTextField) getComponent()).getText().trim();
		if (text.length() > 0) {
			try {
				new BigDecimal(text);
			} catch (NumberFormatException e) {
				return false;
			}
		}
		return super.stopCellEditing();
	}
}
