/*
 * Cell editor for file-path properties. It is a borderless text field preloaded with the field's
 * current value as text, fitted with a variable-insert popup menu, plus an action that opens a
 * file chooser. The constructor arguments other than services and field are only passed on to
 * FileChooserOpenAction.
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

class FileChooserCellEditor extends ActionCellEditor {

    private final JTextComponent editor;

    FileChooserCellEditor(Services services, Field field, boolean serverLocal, String currentDir, String[] extensions, String description) {
        super(new JTextField(field.getValueAsString()));
        editor = getUserTextComponent();

        // The variable-insert menu is installed unconditionally, so services must be usable here.
        JPopupMenu popup = EditorPopupFactory.createVariableInsertablePopupMenu(services);
        PopupMenuHandler.installPopupMenu(editor, popup);
        // An empty border lets the text field sit flush inside the table cell.
        editor.setBorder(BorderFactory.createEmptyBorder());

        setAction(new FileChooserOpenAction(services, this, serverLocal, currentDir, extensions, description));
    }
}
