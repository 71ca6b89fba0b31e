/*
 * A table cell editor that edits a Field through a TextFieldFieldEditor, with a
 * FileChooserOpenAction attached to pick a file. The value the table receives is read from the
 * field, not from the text component.
 */
package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.gui.comp.celleditor.ActionCellEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;

import javax.swing.BorderFactory;

class FileChooserCellEditor extends ActionCellEditor {
    
	private final Services services;
    
	private final Field field;
    
	private final TextFieldFieldEditor editor;
	
	private final boolean serverLocal;
	
	private final String currentDir;
	
	private final String[] extensions;
	
	private final String description;
	
    /**
     * Both the text editor and the field refer to the same field. The chooser settings are used
     * only to build the action.
     */
    FileChooserCellEditor(Services services, Field field, boolean serverLocal, String currentDir, String[] extensions, String description) {
        super(new TextFieldFieldEditor(field));
        this.services = services;
        this.field = field;
        
        // The cast relies on the user text component being the TextFieldFieldEditor handed to the
        // superclass constructor.
        this.editor = (TextFieldFieldEditor)this.getUserTextComponent();
        this.editor.setBorder(BorderFactory.createEmptyBorder());
        
        this.serverLocal = serverLocal;
        this.currentDir = currentDir;
        this.extensions = extensions;
        this.description = description;
        setAction(new FileChooserOpenAction(services, this, serverLocal, currentDir, extensions, description));
    }
    
    public Object getCellEditorValue() {
        return field.getValueAsString();
    }
    
    /**
     * forceToUpdate runs before the superclass stops editing, because getCellEditorValue reads the
     * field rather than the text.
     */
    public boolean stopCellEditing() {
        this.editor.forceToUpdate();
        return super.stopCellEditing();
    }
}
