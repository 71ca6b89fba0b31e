/*
 * Shows a field's type as a combo box filling a one-cell grid. It offers the string, numeric, date
 * and tag types, plus the zoned and packed decimal types for fixed-length layouts. getValue and
 * setValue read and write the combo box's current selection directly.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.structuredtext.FieldTypes;

import java.awt.GridLayout;

import javax.swing.JComboBox;

public class FieldTypeFieldEditor extends StructuredTextFieldEditor {

    private static final String LABEL = Messages.getString("FieldTypeFieldEditor.0"); 

    public FieldTypeFieldEditor(boolean isFixedlength) {
        super(new JComboBox());        
        init();
        // The decimal types are added after init, so they come last in the list, and only when the
        // constructor flag is true.
        if(isFixedlength) {
            addSpecificType();
        }
    }

    private void init() {
        setLayout(new GridLayout(1,1));
        ((JComboBox)getField()).addItem(FieldTypes.STRING);
        ((JComboBox)getField()).addItem(FieldTypes.NUMERIC);
        ((JComboBox)getField()).addItem(FieldTypes.DATE);
        ((JComboBox)getField()).addItem(FieldTypes.TAG);
    }
    
    private void addSpecificType() {
        ((JComboBox) getField()).addItem(FieldTypes.ZONE_DECIMAL);
        ((JComboBox) getField()).addItem(FieldTypes.PACKED_DECIMAL);
    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    @Override
    public String getLabel() {
        return LABEL;
    }

    @Override
    public Object getValue() {
        return ((JComboBox) getField()).getSelectedItem();
    }

    @Override
    public void setValue(Object value) {
        ((JComboBox) getField()).setSelectedItem(value);
    }
}
