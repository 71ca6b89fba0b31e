/*
 * Text preview panel that listens for selection-change properties from a file chooser and
 * reconfigures itself with the newly selected file.
 */
package com.zenlatix.ds.studio.fo.chooser;

import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FileOperation;
import com.zenlatix.ds.studio.common.comp.DefaultTextPreviewer;
import com.zenlatix.ds.studio.common.explorer.ExplorerFile;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class DataSpiderFileChooserTextPreviewer extends DefaultTextPreviewer implements PropertyChangeListener {
    DataSpiderFileChooserTextPreviewer(FileOperation fileManager) {
        super(fileManager);
    }

    /*
     * (non-Javadoc)
     * @see
     * java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent
     * )
     */
    public void propertyChange(PropertyChangeEvent event) {
        String propName = event.getPropertyName();
        DSFile file = null;
        // A single selection carries one ExplorerFile; a multiple selection carries an array, of
        // which only the first element is previewed. A null new value leaves file null, and null
        // is passed on to configure.
        if (propName.equals("selectedFileChanged")) {
            ExplorerFile expFile = (ExplorerFile)event.getNewValue();
            if (expFile != null) {
                file = expFile.getDSFile();
            }
        } else if (propName.equals("selectedFilesChanged")) {
            ExplorerFile[] expFiles = (ExplorerFile[])event.getNewValue();
            if (expFiles != null) {
                file = expFiles[0].getDSFile();
            }
        } else {
            // Any other property change leaves the preview as it is.
            return;
        }
        try {
            this.configure(file);
        } catch (Exception e) {
            // A configure failure goes to Res.studio().finfo and does not reach the code that
            // fired the property change.
            Res.studio().finfo("Exception occurred.", e);
        }

    }
}
