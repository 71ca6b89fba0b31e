/*
 * A field editor whose button opens a file chooser configured from the FileSelectionAction
 * constraint, then passes the chosen path to the value holder's actionPerformed. It gives
 * ActionFieldEditor its button listener and no property event listener.
 */
package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.common.spi.constraint.internal.FileSelectionAction;
import com.zenlatix.ds.studio.pe.PropertyEventListener;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FileSelectionActionFieldEditor extends ActionFieldEditor {

	FileSelectionActionFieldEditor(PropertyValueHolder valueHolder)
			throws Exception {
		super(valueHolder);
	}
	
    protected ActionListener createButtonActionListener() throws Exception {
		return new FileSelectionActionRequestListener();
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.studio.pe.ActionFieldEditor#createPropertyEventListener()
	 */
	protected PropertyEventListener createPropertyEventListener()
			throws Exception {
		// No property event listener is supplied for this editor.
		return null;
	}
	
    private class FileSelectionActionRequestListener implements ActionListener {

		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
	        // The service is looked up outside the try block because the catch block also uses it.
	        StudioService studioService = getServices().find(StudioService.class);
	        try {
				FileSelectionAction action = (FileSelectionAction)getConstraint();
				// The second argument is false here, while FileChooserOpenAction passes its
				// configured serverLocal flag.
				String selectedFilePath = studioService.openFileChooser(FileSelectionActionFieldEditor.this,
						false,
						action.getBaseDir(),
						action.getExtensions(),
						action.getDescription());
				
				getValueHolder().actionPerformed(selectedFilePath);
	        } catch(Exception ex) {
	        	studioService.showErrorMessageDialog(Messages.getString("fileselectionactionfieldeditor.4"), //$NON-NLS-1$
	                    Messages.getString("fileselectionactionfieldeditor.5"), //$NON-NLS-1$
	                    ex);
	        }
		}
    	
    }
}
