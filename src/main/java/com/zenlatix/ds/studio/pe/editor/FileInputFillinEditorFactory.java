/*
 * Builds editors for properties constrained by FileInputFillin, choosing by the constraint's file
 * selection mode. DIRECTORIES_ONLY gets directory editors. Every other mode gets file editors that
 * carry the constraint's extensions and description. createEditor returns a standalone field
 * editor bound to valueHolder.asField(). createCellEditor returns a table cell editor built on
 * valueHolder.cloneField(). No custom renderer is supplied.
 */
package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.gui.comp.celleditor.ActionCellEditor;
import com.zenlatix.ds.studio.pe.FieldConstraintEditorFactory;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;

import javax.swing.JComponent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class FileInputFillinEditorFactory implements FieldConstraintEditorFactory {

    /* (non-Javadoc)
     * @see com.zenlatix.ds.studio.pe.FieldConstraintEditorFactory#createEditor(com.zenlatix.ds.client.common.Services, com.zenlatix.ds.studio.pe.PropertyValueHolder)
     */
    public JComponent createEditor(Services services, PropertyValueHolder valueHolder) throws Exception {
        FileInputFillin fileInputFillin = (FileInputFillin)valueHolder.getConstraint();
        
        // Only DIRECTORIES_ONLY is handled separately; every other mode value goes to the default
        // branch.
        switch(fileInputFillin.getFileSelectionMode()) {
            case FileInputFillin.DIRECTORIES_ONLY :
                DataSpiderDirectoryFieldEditor directoryFieldEditor = new DataSpiderDirectoryFieldEditor(
                        valueHolder.asField(),
                        fileInputFillin.isLocalFile(),
                        null,
                        fileInputFillin.getBrowseButtonShortcut());
                
                return directoryFieldEditor;
            default :
                // The file editor takes the constraint's current directory, extensions,
                // description and browse shortcut, and its editability is set from the constraint.
                DataSpiderFileFieldEditor fileFieldEditor = new DataSpiderFileFieldEditor(
                        valueHolder.asField(),
                        fileInputFillin.isLocalFile(),
                        fileInputFillin.getCurrentDirectory(),
                        fileInputFillin.getFileExtensions(),
                        fileInputFillin.getFileDescription(),
                        fileInputFillin.getBrowseButtonShortcut());
                
                fileFieldEditor.setEditable(fileInputFillin.isEditable());

                return fileFieldEditor;
        }
      
    }

    /* (non-Javadoc)
     * @see com.zenlatix.ds.studio.pe.FieldConstraintEditorFactory#createCellEditor(com.zenlatix.ds.client.common.Services, com.zenlatix.ds.studio.pe.PropertyValueHolder)
     */
    public TableCellEditor createCellEditor(Services services, PropertyValueHolder valueHolder)
            throws Exception {
        
        // Both switch branches assign cellEditor, so setEditable below never runs on null.
        ActionCellEditor cellEditor = null;
        
        FileInputFillin fileInputFillin = (FileInputFillin)valueHolder.getConstraint();
        
        switch(fileInputFillin.getFileSelectionMode()) {
            case FileInputFillin.DIRECTORIES_ONLY :
                // Cell editors use cloneField() where createEditor uses asField(), as
                // FillinEditorFactory's cell editor also does.
                cellEditor = new DirectoryChooserCellEditor(services,
                        valueHolder.cloneField(),
                        fileInputFillin.isLocalFile(),
                        fileInputFillin.getCurrentDirectory());
                break;
            default :
                cellEditor = new FileChooserCellEditor(services, 
                        valueHolder.cloneField(),
                        fileInputFillin.isLocalFile(),
                        fileInputFillin.getCurrentDirectory(),
                        fileInputFillin.getFileExtensions(),
                        fileInputFillin.getFileDescription());
        }
        
        // Editability is applied after construction, the same way for both kinds of cell editor.
        cellEditor.getTextComponent().setEditable(fileInputFillin.isEditable());
        
        return cellEditor;
    }

    /* (non-Javadoc)
     * @see com.zenlatix.ds.studio.pe.FieldConstraintEditorFactory#createCellRenderer(com.zenlatix.ds.client.common.Services, com.zenlatix.ds.studio.pe.PropertyValueHolder)
     */
    public TableCellRenderer createCellRenderer(Services services,
            PropertyValueHolder valueHolder) throws Exception {
        
        // A null renderer means this factory supplies no custom cell rendering.
        return null;
    }

}
