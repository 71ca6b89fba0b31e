package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.structuredtext.StructuredTextConstants;

import java.awt.GridLayout;

import javax.swing.JComboBox;

/**
 * Editable combo box editing the date format of a field of type date; offers the
 * {@link DateFormatField} default patterns.
 */
public class DateFormatFieldEditor extends StructuredTextFieldEditor {

	/**
	 * Constructs this editor.
	 */
	public DateFormatFieldEditor() {
		// The casts below assume getField returns the DateFormatField passed here.
		super(new DateFormatField());
		// A single cell, so the combo box fills the whole editor.
		setLayout(new GridLayout(1, 1));
	}

	@Override
	public String getLabel() {
		return StructuredTextConstants.TYPE_DATE_DISPNAME;
	}

	@Override
	public Object getValue() {
		// The box is editable, so this can be a typed pattern that is not one of the defaults.
		return ((JComboBox) getField()).getSelectedItem();
	}

	@Override
	public void setValue(Object value) {
		((JComboBox) getField()).setSelectedItem(value);
	}

	/**
	 * Editing is turned off together with the box, so a disabled editor takes no typed pattern.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		((JComboBox) getField()).setEditable(enabled);
		((JComboBox) getField()).setEnabled(enabled);
	}
}
