package com.zenlatix.ds.studio.pe.editor.structuredtext;

import java.awt.GridLayout;

import javax.swing.JTextField;

/**
 * Editor of a padding given directly or as a character code: a free text field.
 */
public class PaddingTextFieldEditor extends AbstractPaddingFieldEditor {

	/**
	 * Constructs this editor.
	 */
	public PaddingTextFieldEditor() {
		super(new JTextField());
	}

	@Override
	protected void init() {
		// A single cell, so the text field fills the whole editor.
		setLayout(new GridLayout(1, 1));
	}

	/**
	 * Returns the text as typed, whether it holds a character or a code.
	 */
	public Object getValue() {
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
