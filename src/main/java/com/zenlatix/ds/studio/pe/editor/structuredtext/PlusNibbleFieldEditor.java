package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.structuredtext.StructuredTextConstants;

import java.awt.GridLayout;

import javax.swing.JTextField;

/**
 * Text field editing the plus zone nibble (4 binary digits) of a signed zoned or packed decimal field.
 */
public class PlusNibbleFieldEditor extends StructuredTextFieldEditor {

	/**
	 * Constructs this editor.
	 */
	public PlusNibbleFieldEditor() {
		super(new JTextField());
		setLayout(new GridLayout(1, 1));
	}

	@Override
	public String getLabel() {
		return StructuredTextConstants.PLUS_ZONE_NIBBLE_DISPNAME;
	}

	@Override
	public Object getValue() {
		// Returns the raw text; it is not checked to be four binary digits.
		return ((JTextField) getField()).getText();
	}

	/**
	 * Null clears the field; any other value is shown through toString.
	 */
	@Override
	public void setValue(Object value) {
		((JTextField) getField()).setText(value == null ? "" : value.toString()); //$NON-NLS-1$
	}

	@Override
	public void setEnabled(boolean enabled) {
		((JTextField) getField()).setEditable(enabled);
		((JTextField) getField()).setEnabled(enabled);
	}
}
