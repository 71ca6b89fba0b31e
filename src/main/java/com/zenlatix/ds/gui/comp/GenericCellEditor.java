package com.zenlatix.ds.gui.comp;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;

/**
 * A table and tree cell editor over a text field, combo box or check box that starts editing on a
 * single click and gives the editor component the table's font.
 */
public class GenericCellEditor extends DefaultCellEditor {

	/**
	 * One click starts editing, instead of the two a text field editor needs by default.
	 */
	public GenericCellEditor(JTextField textField) {
		super(textField);
		setClickCountToStart(1);
	}

	public GenericCellEditor(JComboBox comboBox) {
		super(comboBox);
		setClickCountToStart(1);
	}

	public GenericCellEditor(JCheckBox checkBox) {
		super(checkBox);
		setClickCountToStart(1);
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
			int column) {
		// The editor takes the table's font so the text does not change size when editing starts.
		Component c = super.getTableCellEditorComponent(table, value, isSelected, row, column);
		if (table != null) {
			c.setFont(table.getFont());
		}
		return c;
	}

	public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded,
			boolean leaf, int row) {
		Component c = super.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);
		if (tree != null) {
			c.setFont(tree.getFont());
		}
		return c;
	}
}
