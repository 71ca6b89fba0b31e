/*
 * Combo box editor for the padding mode that offers three mode display names, with values set and
 * read as the selected item; setEnabled is overridden with an empty body, so calls to it leave the
 * box as it is.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.structuredtext.StructuredTextConstants;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * PaddingModeFieldEditor in which you edit Padding Mode information of Write node.
 */
public class PaddingModeFieldEditor extends StructuredTextFieldEditor {

	/**
	 * Label text is read once when the class loads and is returned by getLabel.
	 */
	private static final String LABEL;

	static {
		LABEL = Messages.getString("PaddingModeFieldEditor.0"); //$NON-NLS-1$
	}

	/**
	 * Constructor
	 */
	public PaddingModeFieldEditor() {
		super(new JComboBox());
		// Items are added before the listener is attached, so filling the box does not reach that
		// listener.
		init();
		((JComboBox) getField()).addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						JComboBox com = (JComboBox) e.getSource();
						String selected = (String) com.getSelectedItem();
					}
				}
		);
	}

	/**
	 * Initializes this object
	 */
	private void init() {
		// The first item added, the list mode, becomes the initial selection of the empty box.
		setLayout(new GridLayout(1, 1));
		((JComboBox) getField()).addItem(StructuredTextConstants.PADDING_MODE_LIST_DISPNAME);
		((JComboBox) getField()).addItem(StructuredTextConstants.PADDING_MODE_DIRECT_DISPNAME);
		((JComboBox) getField()).addItem(StructuredTextConstants.PADDING_MODE_CHARCODE_DISPNAME);
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.studio.pe.editor.structuredtext.StructuredTextFieldEditor#getLabel()
	 */
	@Override
	public String getLabel() {
		return LABEL;
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.gui.editor.FieldEditor#getValue()
	 */
	public Object getValue() {
		// Returns one of the three display names, or null if nothing is selected, since the box is
		// not made editable.
		return ((JComboBox) getField()).getSelectedItem();
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.studio.pe.editor.structuredtext.StructuredTextFieldEditor#setValue(java.lang.Object)
	 */
	@Override
	public void setValue(Object value) {
		((JComboBox) getField()).setSelectedItem(value);
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.gui.editor.FieldEditor#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean enabled) {
	}

}
