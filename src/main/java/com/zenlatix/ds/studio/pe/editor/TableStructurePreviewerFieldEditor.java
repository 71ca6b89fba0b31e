/*
 * Adds a button-driven editor that opens a table structure previewer for the property as an
 * internal dialog. On click, the previewer is built with no parent and initialised with the
 * editor's services. It is then wrapped in an internal frame tied to the studio's current internal
 * frame and shown through StudioService. Any exception along that chain is shown in an error
 * dialog.
 */
package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.pe.PropertyEventListener;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;
import com.zenlatix.ds.studio.pe.editor.previewer.TableStructurePreviewer;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TableStructurePreviewerFieldEditor extends ActionFieldEditor {

    TableStructurePreviewerFieldEditor(final PropertyValueHolder valueHolder) throws Exception {
        super(valueHolder);
    }

    protected ActionListener createButtonActionListener() throws Exception {
        return new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                StudioService studioService = getServices().find(StudioService.class);
                try {
                	final TableStructurePreviewer viewer = new TableStructurePreviewer(null, getValueHolder(), getServices());
                    // The previewer receives the services both in its constructor and through
                    // init, and init runs before its frame is created.
                    viewer.init(getServices());
                    DataSpiderInternalFrame frame = viewer.createInternalFrame(studioService.getCurrentInternalFrame());
                    studioService.showInternalDialog(frame, 1);
                }
 catch (Exception ex) {
					studioService.showErrorMessageDialog(Messages.getString("PreviewerConstraintEditorFactory.2"),
	                        Messages.getString("PreviewerConstraintEditorFactory.3"), ex);
				}
            }
        };
    }

    protected PropertyEventListener createPropertyEventListener() throws Exception {
        // No property event listener is supplied for this editor.
        return null;
    }
}
