/*
 * Combo box editor for a padding value that offers four preset display names and also accepts free
 * text, since the box is editable.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.structuredtext.StructuredTextConstants;

import java.awt.GridLayout;

import javax.swing.JComboBox;

/**
 * PaddingListFieldEditor. 
 */
public class PaddingListFieldEditor extends AbstractPaddingFieldEditor {

	/**
	 * Constructor
	 */
	public PaddingListFieldEditor() {
		super(new JComboBox());
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.studio.pe.editor.structuredtext.AbstractPaddingFieldEditor#init()
	 */
	@Override
	protected void init() {
		// Items are added in this order, so index 0 is the single-byte space entry that setValue
		// falls back to.
		setLayout(new GridLayout(1, 1));
		((JComboBox) getField()).addItem(StructuredTextConstants.PADDING_SINGLE_BYTE_SPACE_DISPNAME);
		((JComboBox) getField()).addItem(StructuredTextConstants.PADDING_SINGLE_BYTE_ZERO_DISPNAME);
		((JComboBox) getField()).addItem(StructuredTextConstants.PADDING_DOUBLE_BYTE_SPACE_DISPNAME);
		((JComboBox) getField()).addItem(StructuredTextConstants.PADDING_DOUBLE_BYTE_ZERO_DISPNAME);
		((JComboBox) getField()).setEditable(true);
	}


	/* (non-Javadoc)
	 * @see com.zenlatix.ds.gui.editor.FieldEditor#getValue()
	 */
	public Object getValue() {
		// Because the box is editable, the selected item can be text typed by the user rather than
		// one of the presets.
		return ((JComboBox) getField()).getSelectedItem();
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.studio.pe.editor.structuredtext.AbstractPaddingFieldEditor#setValue(java.lang.Object)
	 */
	@Override
	public void setValue(Object value) {
		// A null or empty value selects the first preset instead of leaving the selection blank,
		// and any other value is selected as given.
		if (value == null || value.equals("")) { //$NON-NLS-1$
			((JComboBox) getField()).setSelectedIndex(0);
		} else {
			((JComboBox) getField()).setSelectedItem(value);
		}
	}

}
