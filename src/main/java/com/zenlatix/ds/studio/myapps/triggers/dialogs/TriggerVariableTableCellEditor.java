/*
 * Table cell editor that edits a string in a TextFieldFieldEditor whose menu actions come from
 * TriggerVariableInsertActionProvider, so the user can insert variable references. One editor
 * component is built from the initial value and returned for every cell. The value the table
 * passes is ignored, so the text shows the constructor's value or the last edit.
 * getCellEditorValue writes the text into the StringField and returns the field's value. The
 * document-listener methods let callers watch edits as they happen.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableCellEditor;

/**
 * This class provides a cell editor with variable INSERT actions for trigger's I/O
 * settings.
 */
public class TriggerVariableTableCellEditor extends AbstractCellEditor implements TableCellEditor {

    private final StringField field;

    private final TextFieldFieldEditor editor;

    TriggerVariableTableCellEditor(final Services services,
            final String value,
            final String moduleName,
            final int ioType) {
        field = new StringField("args", value); //$NON-NLS-1$
        editor = new TextFieldFieldEditor(field);
        editor.setEditorActionProvider(new TriggerVariableInsertActionProvider(services,
                moduleName,
                ioType));
        // Fills the editor from the field, then selects all so that the first keystroke replaces
        // the initial text.
        editor.setText(field.getValueAsString());
        // An empty border lets the text field fit inside the table cell.
        editor.setBorder(BorderFactory.createEmptyBorder());
        editor.selectAll();
    }

    synchronized void addDocumentListener(final DocumentListener l) {
        editor.getDocument().addDocumentListener(l);
    }

    synchronized void removeDocumentListener(final DocumentListener l) {
        editor.getDocument().removeDocumentListener(l);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.
     * swing.JTable, java.lang.Object, boolean, int, int)
     */
    public Component getTableCellEditorComponent(final JTable table,
            final Object value,
            final boolean isSelected,
            final int row,
            final int column) {
        // The table, value, row and column are ignored; the same component, with its current text,
        // is returned every time.
        return editor;
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.CellEditor#getCellEditorValue()
     */
    public Object getCellEditorValue() {
        // The text goes through the field, so the result is whatever the StringField stores after
        // setValueObject.
        field.setValueObject(editor.getText());
        return field.getValueObject();
    }
}
