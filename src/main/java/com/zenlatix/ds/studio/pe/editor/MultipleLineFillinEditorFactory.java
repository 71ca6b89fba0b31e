/*
 * Provides editors for MultipleLineFillin constraints. In the property sheet, the editor is a text
 * area bound directly to the holder's field, and its editability comes from the constraint. In a
 * table, the cell holds an ActionCellEditor whose action opens MultipleLineFieldEditAction's
 * dialog, titled with the constraint's label. No custom renderer is supplied.
 */
package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.spi.constraint.MultipleLineFillin;
import com.zenlatix.ds.gui.comp.celleditor.ActionCellEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextAreaFieldEditor;
import com.zenlatix.ds.studio.pe.FieldConstraintEditorFactory;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;

import javax.swing.JComponent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class MultipleLineFillinEditorFactory implements FieldConstraintEditorFactory {

    @Override
    public JComponent createEditor(Services services, PropertyValueHolder valueHolder) throws Exception {
        MultipleLineFillin multipleLineFillin = (MultipleLineFillin) valueHolder.getConstraint();
        TextAreaFieldEditor editor = new TextAreaFieldEditor(valueHolder.asField());
        // A constraint that is not editable yields a read-only text area that still shows the
        // field's value.
        editor.setEditable(multipleLineFillin.isEditable());
        return editor;
    }

    @Override
    public TableCellEditor createCellEditor(Services services, PropertyValueHolder valueHolder) throws Exception {
        MultipleLineFillin multipleLineFillin = (MultipleLineFillin) valueHolder.getConstraint();
        ActionCellEditor editor = new ActionCellEditor();
        // The label becomes the dialog title. MultipleLineFieldEditAction rejects a null label
        // through Assert.notNull when this line runs.
        editor.setAction(new MultipleLineFieldEditAction(services, multipleLineFillin.getLabel(), valueHolder));
        return editor;
    }

    @Override
    public TableCellRenderer createCellRenderer(Services services, PropertyValueHolder valueHolder) throws Exception {
        return null;
    }
}
