/*
 * Stand-in for com.jidesoft.grid.BooleanCheckBoxCellEditor of JIDE's commercial Grids product (not
 * served by any registry), written with the members this project calls.
 */
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

/**
 * Edits a Boolean cell with a check box; a click ends the edit.
 */
public class BooleanCheckBoxCellEditor extends AbstractCellEditor implements TableCellEditor {

	private static final long serialVersionUID = 1L;

	/** The editor context under which Boolean values are edited with this editor. */
	public static final EditorContext CONTEXT = new EditorContext("BooleanCheckBoxCellEditor"); //$NON-NLS-1$

	/** The check box of this editor. */
	protected JCheckBox _checkBox;

	public BooleanCheckBoxCellEditor() {
		_checkBox = new JCheckBox();
		configureCheckBox();
		_checkBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				stopCellEditing();
			}
		});
	}

	/**
	 * Sets up the check box; subclasses call super and add their settings.
	 */
	protected void configureCheckBox() {
		_checkBox.setHorizontalAlignment(SwingConstants.CENTER);
		_checkBox.setOpaque(false);
	}

	public Object getCellEditorValue() {
		return Boolean.valueOf(_checkBox.isSelected());
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		_checkBox.setSelected(Boolean.TRUE.equals(value));
		return _checkBox;
	}
}
