/*
 * A multi-line SQL text editor with five rows and 50 columns that exposes its inherited text area,
 * so a focus listener can target it directly.
 */
package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.gui.comp.fieldeditor.TextAreaFieldEditor;

import javax.swing.JTextArea;

class SQLFieldEditor extends TextAreaFieldEditor {

	private static final int SQL_TEXT_AREA_ROWS = 5;
	private static final int SQL_TEXT_AREA_COLUMNS = 50;
	
	public SQLFieldEditor(StringField field) {
		super(field, true, SQL_TEXT_AREA_ROWS, SQL_TEXT_AREA_COLUMNS);
	}

	public JTextArea getTextArea() {
		return textArea;
	}

}
