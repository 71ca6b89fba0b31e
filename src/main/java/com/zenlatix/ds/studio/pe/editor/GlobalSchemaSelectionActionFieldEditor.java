package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.studio.pe.PropertyEventListener;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;

import java.awt.event.ActionListener;

/**
 * GlobalSchemaSelectionAction editor
 */
class GlobalSchemaSelectionActionFieldEditor extends ActionFieldEditor {

    /**
     * Adds nothing to the base constructor, which receives the value holder that the chooser later
     * writes to.
     */
    GlobalSchemaSelectionActionFieldEditor(PropertyValueHolder valueHolder) throws Exception {
        super(valueHolder);
    }

    @Override
    protected ActionListener createButtonActionListener() throws Exception {
        // Each click builds a new chooser, with this editor as its owner, using the same services
        // and value holder, and shows it.
        return e -> new GlobalSchemaChooser(this, getServices(), getValueHolder()).setVisible(true);
    }

    @Override
    protected PropertyEventListener createPropertyEventListener() throws Exception {
        // Returns null, so this editor registers no property event listener.
        return null;
    }
}
