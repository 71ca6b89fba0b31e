/*
 * Supplies the property-sheet editor for the global schema selection action: a button-style field
 * editor that opens GlobalSchemaChooser. No table cell editor or renderer is provided, so both
 * table methods return null.
 */
package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.studio.pe.FieldConstraintEditorFactory;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;

import javax.swing.JComponent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class GlobalSchemaSelectionActionEditorFactory implements FieldConstraintEditorFactory {

    @Override
    public JComponent createEditor(Services services, PropertyValueHolder valueHolder) throws Exception {
        return new GlobalSchemaSelectionActionFieldEditor(valueHolder);
    }

    @Override
    public TableCellEditor createCellEditor(Services services, PropertyValueHolder valueHolder) throws Exception {
        return null;
    }

    @Override
    public TableCellRenderer createCellRenderer(Services services, PropertyValueHolder valueHolder) throws Exception {
        return null;
    }
}
