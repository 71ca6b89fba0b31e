/*
 * An action that asks StudioService for a file chooser over the current internal frame and writes
 * the chosen path into the owning cell editor. It ends editing whether or not a path was chosen.
 * The constructor rejects a null services object or a null editor.
 */
package com.zenlatix.ds.studio.pe.editor;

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
	
	private final boolean serverLocal;
	
	private final String currentDir;
	
	private final String description;
	
	private final String[] extensions;

	FileChooserOpenAction(Services services, ActionCellEditor editor, boolean serverLocal, String currentDir, String[] extensions, String description) {
		Assert.notNull(services, "Services");//$NON-NLS-1$
		Assert.notNull(editor, "Editor");//$NON-NLS-1$
		this.editor = editor;
		this.services = services;
		this.currentDir = currentDir;
		this.extensions = extensions;
		this.description = description;
		this.serverLocal = serverLocal;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		StudioService desktopService = 
			services.find(StudioService.class);
        DataSpiderInternalFrame parent = desktopService.getCurrentInternalFrame();
		// A null result is treated as nothing chosen and leaves the cell value unchanged.
		String pattern = desktopService.openFileChooser(parent, serverLocal, currentDir, extensions, description);
		if (pattern != null) {
			this.editor.setCellEditorValue(pattern);
		}
		// Editing is stopped in both cases, so the table leaves edit mode even after the chooser
		// returns null.
		this.editor.stopCellEditing();
	}
}
