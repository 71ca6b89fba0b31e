/*
 * Edits a zone nibble as free text in one text field labelled with the zone nibble display name;
 * the text is returned unchecked, null shows as empty text, and disabling both locks and greys the
 * field.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.structuredtext.StructuredTextConstants;

import java.awt.GridLayout;

import javax.swing.JTextField;

/**
 * Text field editing the zone nibble (4 binary digits) of a zoned decimal field.
 */
public class ZoneNibbleFieldEditor extends StructuredTextFieldEditor {

	/**
	 * Constructs this editor.
	 */
	public ZoneNibbleFieldEditor() {
		super(new JTextField());
		setLayout(new GridLayout(1, 1));
	}

	@Override
	public String getLabel() {
		return StructuredTextConstants.ZONE_NIBBLE_DISPNAME;
	}

	@Override
	public Object getValue() {
		// An empty field reads back as an empty string, not null.
		return ((JTextField) getField()).getText();
	}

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
