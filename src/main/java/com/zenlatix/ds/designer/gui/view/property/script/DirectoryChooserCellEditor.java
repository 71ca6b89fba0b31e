/*
 * Cell editor that pairs a text field, prefilled with the field's value as a string, with an
 * action that opens a directory chooser. The text component gets a variable-insert popup menu and
 * an empty border.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.designer.gui.EditorPopupFactory;
import com.zenlatix.ds.gui.comp.celleditor.ActionCellEditor;
import com.zenlatix.ds.gui.comp.textcompaction.PopupMenuHandler;

import javax.swing.BorderFactory;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

class DirectoryChooserCellEditor extends ActionCellEditor {

	private final JTextComponent editor;

	DirectoryChooserCellEditor(Services services, Field field,
	        boolean serverLocal, String currentDir) {
		super(new JTextField(field.getValueAsString()));
		JPopupMenu popup = EditorPopupFactory
		        .createVariableInsertablePopupMenu(services);

		this.editor = getUserTextComponent();
		PopupMenuHandler.installPopupMenu(editor, popup);

		editor.setBorder(BorderFactory.createEmptyBorder());
		// The action is given this editor so it can write the chosen path back and end editing.
		setAction(new DirectoryChooserOpenAction(services, this, serverLocal,
		        currentDir));
	}
}
