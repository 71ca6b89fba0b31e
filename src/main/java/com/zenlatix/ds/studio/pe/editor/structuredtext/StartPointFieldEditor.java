/*
 * Edits a start point with one text field that fills the editor through a one-cell grid. Values
 * are shown with toString, and null shows as empty text. The value read back is the raw text, not
 * parsed.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.structuredtext.StructuredTextConstants;

import java.awt.GridLayout;

import javax.swing.JTextField;

/**
 * Text field editing the start point (1-based byte position) of a fixed-length field.
 */
public class StartPointFieldEditor extends StructuredTextFieldEditor {

	/**
	 * Constructs this editor.
	 */
	public StartPointFieldEditor() {
		super(new JTextField());
		setLayout(new GridLayout(1, 1));
	}

	@Override
	public String getLabel() {
		return StructuredTextConstants.FIELD_START_POINT;
	}

	@Override
	public Object getValue() {
		return ((JTextField) getField()).getText();
	}

	@Override
	public void setValue(Object value) {
		((JTextField) getField()).setText(value == null ? "" : value.toString()); //$NON-NLS-1$
	}

	/**
	 * Turning the editor off also makes the text read-only.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		((JTextField) getField()).setEditable(enabled);
		((JTextField) getField()).setEnabled(enabled);
	}
}
