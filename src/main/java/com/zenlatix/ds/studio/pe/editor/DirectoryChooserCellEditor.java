/*
 * Provides a table cell editor made of a borderless text field bound to a Field plus a
 * DirectoryChooserOpenAction built from the services, serverLocal flag and current directory. The
 * cell's value is always read from the Field.
 */
package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.gui.comp.celleditor.ActionCellEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;

import javax.swing.BorderFactory;

/**
 * テキスト入力とディレクトリチューザーを開くアクションを持つセルエディタ。
 */
class DirectoryChooserCellEditor extends ActionCellEditor {

	private final Services services;
	
	private final TextFieldFieldEditor editor;
	private final boolean serverLocal;
	private final String currentDir;
	private final Field field;
	
	DirectoryChooserCellEditor(Services services, Field field, boolean serverLocal, String currentDir) {
		super(new TextFieldFieldEditor(field));
		this.services = services;
		this.field = field;
		// Reads back the component handed to the super constructor, which is the
		// TextFieldFieldEditor built there.
		this.editor = (TextFieldFieldEditor)getUserTextComponent();
		this.editor.setBorder(BorderFactory.createEmptyBorder());
		this.serverLocal = serverLocal;
		this.currentDir = currentDir;
		setAction(new DirectoryChooserOpenAction(services, this, serverLocal, currentDir));
	}

	/**
	 * The value comes from the bound Field, not from the text component.
	 */
	public Object getCellEditorValue() {
		return field.getValueAsString();
	}
	/**
	 * @see TableCellEditor#stopCellEditing()
	 */
	public boolean stopCellEditing() {
		// Pushes the typed text into the field first, so getCellEditorValue returns it once
		// editing stops.
		editor.forceToUpdate();
		return super.stopCellEditing();
	}
}
