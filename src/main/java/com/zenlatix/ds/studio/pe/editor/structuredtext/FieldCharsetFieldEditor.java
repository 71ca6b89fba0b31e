/*
 * Structured-text field editor backed by a combo box whose first entry is the no-charset constant,
 * followed by each name from CharsetUtil.getCharsetNames; the value read and written is the
 * selected item.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.structuredtext.StructuredTextConstants;
import com.zenlatix.ds.common.fw.util.CharsetUtil;

import java.awt.GridLayout;

import javax.swing.JComboBox;

public class FieldCharsetFieldEditor extends StructuredTextFieldEditor {

	public FieldCharsetFieldEditor() {
		super(new JComboBox<String>());
		init();
	}

	private void init() {
		setLayout(new GridLayout(1, 1));

		((JComboBox) getField()).addItem(StructuredTextConstants.FIELD_CHARSET_NONE);
		for ( String charset : CharsetUtil.getCharsetNames()) {
			((JComboBox) getField()).addItem(charset);
		}
	}

	@Override
	public String getLabel() {
		return StructuredTextConstants.FIELD_CHARSET_DISPNAME;
	}

	@Override
	public Object getValue() {
		return ((JComboBox<?>) getField()).getSelectedItem();
	}

	@Override
	public void setValue(Object value) {
		((JComboBox<?>) getField()).setSelectedItem(value);
	}

	@Override
	public void setEnabled(boolean enabled) {
		((JComboBox<?>) getField()).setEditable(enabled);
		((JComboBox<?>) getField()).setEnabled(enabled);
	}

}
