/*
 * Builds the editors for TableConstraint properties. createEditor makes a table editor with
 * multiple selection and sets its buttons, auto-resize, layout and editability from the
 * constraint. Cells get a TableActionCellEditor, and no custom renderer is supplied.
 */
package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.gui.comp.TablePane;
import com.zenlatix.ds.studio.pe.FieldConstraintEditorFactory;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;

import javax.swing.JComponent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class TableConstraintEditorFactory implements FieldConstraintEditorFactory {

    public JComponent createEditor(Services services, PropertyValueHolder valueHolder) throws Exception {
        final TableConstraint tableConstraint = (TableConstraint)valueHolder.getConstraint();
        // Buttons go at the bottom only for LAYOUT_TYPE_BOTTOM_BUTTON. Every other layout type
        // gives false.
        final boolean bottomLayout = tableConstraint.getLayoutType() == TableConstraint.LAYOUT_TYPE_BOTTOM_BUTTON;
        final TableConfigElementFieldEditor editor = new TableConfigElementFieldEditor(valueHolder,
        		tableConstraint.isDisplayEditButtons(),
                tableConstraint.isAutoResize(),
                bottomLayout,
                TablePane.SelectionType.MULTIPLE_SELECTION);
        // Editability is set after construction, from the same constraint.
        editor.setEditable(tableConstraint.isEditable());
        return editor;
    }

    public TableCellEditor createCellEditor(Services services,
            PropertyValueHolder holder) throws Exception {
        return new TableActionCellEditor(services, holder);
    }

    public TableCellRenderer createCellRenderer(Services services,
            PropertyValueHolder holder) throws Exception {
        // Returns null, so callers get no renderer from this factory.
        return null;
    }
}
