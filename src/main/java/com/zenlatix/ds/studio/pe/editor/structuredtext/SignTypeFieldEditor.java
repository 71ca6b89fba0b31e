package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.structuredtext.SignTypes;

import java.awt.GridLayout;

import javax.swing.JComboBox;

/**
 * The class renders a combo box for setting a sign type, and achieves to
 * facilitate users to set the limited values. (NONE, LEADING,
 * LEADING_SEPARATE, TRAILING, TRAILING_SEPARATE)<br/>
 */
public class SignTypeFieldEditor extends StructuredTextFieldEditor {

	private static final String	LABEL	= Messages.getString("SignTypeFieldEditor.0"); //$NON-NLS-1$

	/**
	 * Constructs this editor.
	 */
	public SignTypeFieldEditor() {
		super(new JComboBox());
		init();
	}

	private void init() {
		// A single cell layout lets the combo box fill the whole editor.
		setLayout(new GridLayout(1, 1));
		((JComboBox) getField()).addItem(SignTypes.NONE);
		((JComboBox) getField()).addItem(SignTypes.LEADING);
		((JComboBox) getField()).addItem(SignTypes.LEADING_SEPARATE);
		((JComboBox) getField()).addItem(SignTypes.TRAILING);
		((JComboBox) getField()).addItem(SignTypes.TRAILING_SEPARATE);
	}

	@Override
	public String getLabel() {
		return LABEL;
	}

	@Override
	public Object getValue() {
		return ((JComboBox) getField()).getSelectedItem();
	}

	@Override
	public void setValue(Object value) {
		((JComboBox) getField()).setSelectedItem(value);
	}

	@Override
	public void setEnabled(boolean enabled) {
		((JComboBox) getField()).setEditable(false);
		((JComboBox) getField()).setEnabled(enabled);
	}

}
