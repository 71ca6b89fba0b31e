/*
 * Opens the Studio window from the context passed through setContext, which has to be called
 * before run.
 */
package com.zenlatix.ds.studio;

import com.zenlatix.ds.common.kernel.modules.DataSpiderStudioContext;
import com.zenlatix.ds.common.kernel.modules.DataSpiderStudioLoader;

import javax.swing.JOptionPane;

public class DataSpiderStudioLoaderImpl implements DataSpiderStudioLoader {

    private DataSpiderStudioContext context;

    public void setContext(DataSpiderStudioContext context) {
        this.context = context;
    }

    public void run() {
        try {
            new DataSpiderStudio(new StudioContext(this.context));
        } catch (Exception e) {
            // Any startup failure shows its message and ends the process with status -1.
            JOptionPane.showMessageDialog(null, e.getMessage(), "Studio load failed.", JOptionPane.ERROR_MESSAGE);
            System.exit(-1);
        }
    }
}
