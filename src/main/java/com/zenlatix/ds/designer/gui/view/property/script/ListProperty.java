/*
 * Edits a ListField through a combo box: getCellEditor builds a fresh combo from the field's
 * current items on every call, and the wrapped field must be a ListField or the cast fails.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.client.common.model.field.ListField;

import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

/**
 * Property edited with a combo box of the list field's items.
 *
 */
public class ListProperty extends FieldProperty {
 
    public ListProperty(String category, String name, String description, ListField field) {
        super(category, name, description, field, false, null);
    }
 
    @Override
    public CellEditor getCellEditor() {
        return new  DefaultCellEditor(new JComboBox(((ListField) this.getField()).getItems()));
    }
}
