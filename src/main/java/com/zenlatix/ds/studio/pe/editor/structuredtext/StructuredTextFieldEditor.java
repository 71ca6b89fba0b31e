/*
 * Panel that hosts a single text field or combo box and builds a matching table cell editor around
 * that same component. The panel and a table therefore share one editing widget, while subclasses
 * supply the label and value handling.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public abstract class StructuredTextFieldEditor extends JPanel {

	private final JComponent field;

	private final DefaultCellEditor cellEditor;

	/**
	 * Only JTextField and JComboBox are accepted; anything else throws before the component is
	 * added.
	 */
	public StructuredTextFieldEditor(JComponent field) {
		this.field = field;
		if (field instanceof JTextField) {
			cellEditor = new TextFieldCellEditor((JTextField) field);
		} else if (field instanceof JComboBox) {
			cellEditor = new ComboBoxCellEditor((JComboBox) field);
		} else {
			throw new IllegalArgumentException("Not supported JComponent.: " + field); //$NON-NLS-1$
		}
		add(field);
	}

	public JComponent getField() {
		return field;
	}

	public DefaultCellEditor getDefaultCellEditor() {
		return cellEditor;
	}

	public abstract String getLabel();

	public abstract void setValue(Object value);

	public abstract Object getValue();

	public abstract void setEnabled(boolean value);

	/**
	 * Its setEnabled switches both editability and enablement of the shared field, so it also
	 * changes the widget shown in the panel.
	 */
	private class TextFieldCellEditor extends DefaultCellEditor implements FieldCellEditor {

		public TextFieldCellEditor(JTextField textField) {
			super(textField);
		}

		/* (Non Javadoc) see interface. */
		public void setEnabled(boolean value) {
			((JTextField) field).setEditable(value);
			((JTextField) field).setEnabled(value);
		}
	}

	/**
	 * Enabling a combo box also makes it editable, so typed values are allowed as well as list
	 * choices.
	 */
	private class ComboBoxCellEditor extends DefaultCellEditor implements FieldCellEditor {

		public ComboBoxCellEditor(JComboBox comboBox) {
			super(comboBox);
		}

		/* (Non Javadoc) see interface. */
		public void setEnabled(boolean value) {
			((JComboBox) field).setEditable(value);
			((JComboBox) field).setEnabled(value);
		}
	}

	public interface FieldCellEditor {
		void setEnabled(boolean value);
	}
}
