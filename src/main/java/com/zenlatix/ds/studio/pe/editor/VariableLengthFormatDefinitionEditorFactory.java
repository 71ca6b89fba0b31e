/*
 * Supplies the variable-length format definition editor as a standalone component for a property.
 * Only createEditor returns something; the cell editor and cell renderer methods return null, so
 * no table-cell form of this editor is offered.
 */
package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.studio.pe.FieldConstraintEditorFactory;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;

import javax.swing.JComponent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class VariableLengthFormatDefinitionEditorFactory implements FieldConstraintEditorFactory {

    public JComponent createEditor(Services services, PropertyValueHolder field) throws Exception {
        return new VariableLengthFormatDefinitionFieldEditor(field);
    }

    public TableCellEditor createCellEditor(Services services, PropertyValueHolder field) throws Exception {
        return null;
    }

    public TableCellRenderer createCellRenderer(Services services, PropertyValueHolder field) throws Exception {
        return null;
    }
}
