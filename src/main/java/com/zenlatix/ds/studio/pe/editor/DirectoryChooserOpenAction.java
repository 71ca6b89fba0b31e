/*
 * Opens a directory chooser from an editable cell and writes the chosen path back into that cell.
 * It is built per editor with the services, the cell editor, a flag that is handed to the chooser
 * unchanged, and the starting directory.
 */
package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.celleditor.ActionCellEditor;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DirectoryChooserOpenAction extends AbstractAction {

    private final Services services;
    
    private final ActionCellEditor editor;
    
    private final boolean serverLocal;
    
    private final String currentDir;

    DirectoryChooserOpenAction(Services services, ActionCellEditor editor, 
            boolean serverLocal, String currentDir) {
        
        Assert.notNull(services, "Services");
        Assert.notNull(editor, "Editor");
        this.editor = editor;
        this.services = services;
        this.currentDir = currentDir;
        this.serverLocal = serverLocal;
    }

    public void actionPerformed(ActionEvent e) {
        // The chooser is parented to the studio's current internal frame, so it opens over the
        // window being edited.
        StudioService desktopService = services.find(StudioService.class);        
        DataSpiderInternalFrame parent = desktopService.getCurrentInternalFrame();
        String file = desktopService.openDirectoryChooser(parent, serverLocal, currentDir);
        // A null result leaves the cell value as it was. stopCellEditing runs either way, so the
        // cell leaves edit mode after a pick or a cancel.
        if (file != null) editor.setCellEditorValue(file);
        editor.stopCellEditing();
    }    

}
