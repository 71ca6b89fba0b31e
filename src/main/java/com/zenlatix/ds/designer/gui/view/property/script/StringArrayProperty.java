/*
 * Property row for a string array field that shows no value of its own and is edited only through
 * a dialog. getValue always returns an empty string, setValue ignores its argument and hasValue
 * reports false, so the grid never writes to the field directly. Instead, getCellEditor supplies
 * an action cell editor that runs StringArrayEditAction on the same field. getStringValues and
 * getColumnLabel let other code read the array and its header without opening the dialog.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.field.StringArrayField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.celleditor.ActionCellEditor;

import javax.swing.CellEditor;

public class StringArrayProperty extends FieldProperty {

    private final Services services;

    private final String title;

    private final String columnLabel;

    StringArrayProperty(String category, String name, String description,
            StringArrayField field, String title, String columnLabel, Services services) {
        super(category, name, description, field, false, services);
        Assert.notNull(services, "Services"); //$NON-NLS-1$
        this.services = services;
        this.title = title;
        this.columnLabel = columnLabel;
    }

    /**
     * {@inheritDoc}
     *
     * @see com.zenlatix.ds.designer.gui.view.property.script.FieldProperty#getCellEditor()
     */
    public CellEditor getCellEditor() {
        // A new editor and action are built on each call; the action turns a null title or column
        // label into an empty string.
        ActionCellEditor editor = new ActionCellEditor();
        editor.setAction(new StringArrayEditAction(this.services, (StringArrayField) this
                .getField(), this.title, this.columnLabel));
        return editor;
    }

    /**
     * {@inheritDoc}
     *
     * @see com.zenlatix.ds.designer.gui.view.property.script.FieldProperty#getValue()
     */
    public Object getValue() {
        return ""; //$NON-NLS-1$
    }

    /**
     * {@inheritDoc}
     *
     * @see com.zenlatix.ds.designer.gui.view.property.script.FieldProperty#setValue(java.lang.Object)
     */
    public void setValue(Object value) {
    }

    /**
     * {@inheritDoc}
     *
     * @see com.zenlatix.ds.designer.gui.view.property.script.FieldProperty#hasValue()
     */
    public boolean hasValue() {
        return false;
    }

    public String getColumnLabel() {
        return this.columnLabel;
    }

    public String[] getStringValues() {
        return ((StringArrayField) this.getField()).getValue();
    }

}
