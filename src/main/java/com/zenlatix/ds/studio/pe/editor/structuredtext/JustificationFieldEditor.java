package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.structuredtext.Justification;

import java.awt.GridLayout;

import javax.swing.JComboBox;

/**
 * FieldEditor of justification in which you edit the values of justification information of Read node.
 */
public class JustificationFieldEditor extends StructuredTextFieldEditor {

	private static final String LABEL;

	static {
		// The label is resolved once, when the class loads, and is shared by every instance.
		LABEL = Messages.getString("JustificationFieldEditor.0"); //$NON-NLS-1$
	}

	/**
	 * Constructor
	 */
	public JustificationFieldEditor() {
		super(new JComboBox());
		// Only LEFT and RIGHT are offered. A value that is neither of them cannot be selected in
		// the box.
		init();
	}

	/**
	 * Initializes this object
	 */
	private void init() {
		setLayout(new GridLayout(1, 1));
		((JComboBox) getField()).addItem(Justification.LEFT);
		((JComboBox) getField()).addItem(Justification.RIGHT);
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.studio.pe.editor.structuredtext.StructuredTextFieldEditor#getLabel()
	 */
	@Override
	public String getLabel() {
		return LABEL;
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.studio.pe.editor.structuredtext.StructuredTextFieldEditor#setValue(java.lang.Object)
	 */
	@Override
	public void setValue(Object value) {
		((JComboBox) getField()).setSelectedItem(value);
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.gui.editor.FieldEditor#getValue()
	 */
	@Override
	public Object getValue() {
		// Returns the selected Justification item itself, not its display text.
		return ((JComboBox) getField()).getSelectedItem();
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.gui.editor.FieldEditor#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean enabled) {
	}

}
