/*
 * FieldProperty whose editor is a FileChooserCellEditor built from the chooser settings given to
 * the constructor. The variable-insert menu is always enabled, so services must not be null.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.common.fw.Assert;

import javax.swing.CellEditor;

/**
 * Property edited through a text field with a button that opens a file chooser.
 */
class FileChooserProperty extends FieldProperty {

    /**
     * Kept here because the parent's services field is private.
     */
    private final Services services;

    private final boolean serverLocal;
    private final String currentDir;
    /**
     * Holds fileDescription, the chooser's description, not the property description passed to the
     * parent.
     */
    private final String description;
    private final String[] extensions;

    FileChooserProperty(String category, String name, String description, Services services, Field field,
    		boolean serverLocal, String currentDir, String[] extensions, String fileDescription) {
        super(category, name, description, field, true, services);
        Assert.notNull(services, "Services");
        this.services = services;
        this.serverLocal = serverLocal;
        this.currentDir = currentDir;
        this.extensions = extensions;
        this.description = fileDescription;
    }

    public CellEditor getCellEditor() {
    	
        // Builds a new editor for each edit, so it starts from the field's current text.
        return new FileChooserCellEditor(services, getField(), serverLocal, 
        		currentDir, extensions, description);
    }
}
