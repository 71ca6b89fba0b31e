/*
 * Action behind a file-chooser cell editor. It finds the StudioService through services and asks
 * it to open a chooser over the current internal frame, using the stored flag, start directory,
 * extensions and description. It then writes the chosen path into the editor and ends editing.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.celleditor.ActionCellEditor;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class FileChooserOpenAction extends AbstractAction {

    private final ActionCellEditor editor;
    private final Services services;
    private final String currentDir;
    private final String description;
    private final String[] extensions;
    private final boolean serverLocal;

    FileChooserOpenAction(Services services, ActionCellEditor editor, boolean serverLocal, 
    		String currentDir, String[] extensions, String description) {
        
    	// Both are dereferenced in actionPerformed; the chooser settings are not checked and are
    	// passed on as given.
    	Assert.notNull(services, "Services");
        Assert.notNull(editor, "Editor");
        this.editor = editor;
        this.services = services;

        this.currentDir = currentDir;
        this.extensions = extensions;
        this.description = description;
        this.serverLocal = serverLocal;
    }

    public void actionPerformed(ActionEvent e) {
        StudioService desktopService = services.find(StudioService.class);
        DataSpiderInternalFrame parent = desktopService.getCurrentInternalFrame();
        String file = desktopService.openFileChooser(parent, serverLocal, currentDir, extensions, description);
        
        // A null result is treated as no selection, so the editor keeps its current text.
        if (file != null) {
            editor.setCellEditorValue(file);
        }

        // Editing is stopped whether or not a file was picked, so the cell commits whatever value
        // the editor holds.
        editor.stopCellEditing();
    }
}
