/*
 * Opens the studio's directory chooser over the current internal frame and writes the chosen path
 * into the owning cell editor. The serverLocal flag and the starting directory are passed to the
 * chooser unchanged.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.celleditor.ActionCellEditor;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DirectoryChooserOpenAction extends AbstractAction {

	private final ActionCellEditor editor;
	private final Services services;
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

	@Override
	public void actionPerformed(ActionEvent e) {
		StudioService desktopService = services
		        .find(StudioService.class);

		DataSpiderInternalFrame parent = desktopService
		        .getCurrentInternalFrame();

		String file = desktopService.openDirectoryChooser(parent,
		        serverLocal, currentDir);

		// A null result, as when no directory is chosen, leaves the editor's current text as it
		// was.
		if (file != null) {
			editor.setCellEditorValue(file);
		}

		// Editing is stopped whether or not a directory was chosen, so the text currently in the
		// editor is accepted either way.
		editor.stopCellEditing();
	}

}
