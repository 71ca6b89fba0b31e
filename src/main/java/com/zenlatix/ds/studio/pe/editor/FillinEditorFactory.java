/*
 * Builds editors for properties constrained by Fillin. createEditor returns a TextFieldFieldEditor
 * bound to valueHolder.asField(), editable per the constraint. createCellEditor returns a
 * FillinCellEditor that shows its own TextFieldFieldEditor over a cloned field. No custom renderer
 * is supplied.
 */
package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.studio.pe.FieldConstraintEditorFactory;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class FillinEditorFactory implements FieldConstraintEditorFactory {

    /* (non-Javadoc)
     * @see com.zenlatix.ds.studio.pe.FieldConstraintEditorFactory#createEditor(com.zenlatix.ds.client.common.Services, com.zenlatix.ds.studio.pe.PropertyValueHolder)
     */
    public JComponent createEditor(Services services, PropertyValueHolder valueHolder) throws Exception {
        Fillin fillin = (Fillin)valueHolder.getConstraint();
        TextFieldFieldEditor editor = new TextFieldFieldEditor(valueHolder.asField());
        // Editability here comes from the Fillin constraint, while FillinCellEditor reads
        // valueHolder.isEditable().
        editor.setEditable(fillin.isEditable());
        
        return editor;
    }

    /* (non-Javadoc)
     * @see com.zenlatix.ds.studio.pe.FieldConstraintEditorFactory#createCellEditor(com.zenlatix.ds.client.common.Services, com.zenlatix.ds.studio.pe.PropertyValueHolder)
     */
    public TableCellEditor createCellEditor(Services services, PropertyValueHolder valueHolder) throws Exception {
        return new FillinCellEditor(services, valueHolder);
    }

    /* (non-Javadoc)
     * @see com.zenlatix.ds.studio.pe.FieldConstraintEditorFactory#createCellRenderer(com.zenlatix.ds.client.common.Services, com.zenlatix.ds.studio.pe.PropertyValueHolder)
     */
    public TableCellRenderer createCellRenderer(Services services, PropertyValueHolder valueHolder) throws Exception {
        return null;
    }
    
    /**
     * The JTextField passed to super only satisfies the DefaultCellEditor constructor. The
     * overrides below show and read the TextFieldFieldEditor instead.
     */
    private class FillinCellEditor extends DefaultCellEditor implements TableCellEditor {

        private final ListField field;
        
        private final TextFieldFieldEditor editor;
        
        FillinCellEditor(Services services, PropertyValueHolder valueHolder) throws Exception {
            super(new JTextField());
            // cloneField's result is kept as a ListField and shared with the text editor.
            this.field = valueHolder.cloneField();
            this.editor = new TextFieldFieldEditor(field);
            this.editor.setBorder(BorderFactory.createEmptyBorder());
            // The border is removed so the editor fits inside the table cell.
            this.editor.setEditable(valueHolder.isEditable());
        }

        /* (non-Javadoc)
         * @see javax.swing.DefaultCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
         */
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            return this.editor;
        }
        
        /* (non-Javadoc)
         * @see javax.swing.DefaultCellEditor#getCellEditorValue()
         */
        public Object getCellEditorValue() {
            // The committed value is the editor's current text.
            return this.editor.getText();
        }
        
        /* (non-Javadoc)
         * @see javax.swing.AbstractCellEditor#stopCellEditing()
         */
        public boolean stopCellEditing() {
            // forceToUpdate must come first: super.stopCellEditing fires editingStopped, and the
            // table then reads getCellEditorValue.
            this.editor.forceToUpdate();
            return super.stopCellEditing();
        }
    }

}
