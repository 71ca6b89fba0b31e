/*
 * Creates check box editors for CheckBox constraints: a form editor with label and mnemonic, a
 * table cell editor, and a BooleanCellRenderer that follows the constraint's enabled flag. The
 * table editor keeps values as strings, reading "true" and writing String.valueOf of the check box
 * state.
 */
package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.gui.comp.BooleanCellRenderer;
import com.zenlatix.ds.gui.comp.fieldeditor.CheckBoxFieldEditor;
import com.zenlatix.ds.studio.pe.FieldConstraintEditorFactory;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class CheckBoxEditorFactory implements FieldConstraintEditorFactory {

	public JComponent createEditor(Services services, PropertyValueHolder valueHolder) throws Exception {
		CheckBox checkBox = (CheckBox)valueHolder.getConstraint();
		CheckBoxFieldEditor editor = new CheckBoxFieldEditor(valueHolder.asField());
		editor.setMnemonicString(checkBox.getLabel(), checkBox.getShortcut());

		String shortcut = checkBox.getShortcut();
		// A null or blank shortcut sets no extra mnemonic. A shortcut of "s" sets 'S'.
		if (shortcut != null && !shortcut.trim().equals("")) {
			editor.setMnemonic(shortcut.toUpperCase().charAt(0));
		}

		return new CheckBoxEditor(editor);
	}

	public TableCellEditor createCellEditor(Services services, PropertyValueHolder valueHolder) throws Exception {
		return new CheckBoxTableCellEditor(valueHolder);
	}

	public TableCellRenderer createCellRenderer(Services services, PropertyValueHolder valueHolder) throws Exception {
		CheckBox checkBox = (CheckBox)valueHolder.getConstraint();
		BooleanCellRenderer booleanCellRenderer = new BooleanCellRenderer();
		booleanCellRenderer.setEnabled(checkBox.isEnabled());
		return booleanCellRenderer;
	}

	private static class CheckBoxTableCellEditor extends DefaultCellEditor implements TableCellEditor, TableCellRenderer {
		/**
		 * Field initializers run after super(new JCheckBox()), so getComponent already returns
		 * that check box here.
		 */
		private final JCheckBox checkBox = (JCheckBox)getComponent();

		/*package*/ CheckBoxTableCellEditor(PropertyValueHolder valueHolder) throws Exception {
			super(new JCheckBox());
			// The match is exact and case-sensitive, so "TRUE" or null leaves the box unselected.
			if(Boolean.TRUE.toString().equals(valueHolder.getValue())) { checkBox.setSelected(true); }
			checkBox.setHorizontalAlignment(JCheckBox.CENTER);
			checkBox.setBorderPaintedFlat(true);
		}

		/**
		 * Rendering reuses the editor component, so the cell is drawn with the same check box that
		 * edits it.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			return super.getTableCellEditorComponent(table, value, isSelected, row, column);
		}

		public Object getCellEditorValue() {
			// The Boolean state becomes "true" or "false", the same string form the constructor
			// checks.
			return String.valueOf(super.getCellEditorValue());
		}
	}
}
