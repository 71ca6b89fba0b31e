package com.zenlatix.ds.gui.comp.taskpane;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Resource class for task pane components
 */
class Res {
    /**
     * Created once per class load and shared by every caller of gui().
     */
    private static final LogAPI gui = 
            ResourceManager.getInstance().createLogAPI("ds.gui"); //$NON-NLS-1$
    /**
     * Static holder only; never instantiated.
     */
    private Res() {        
    }
    
    /**
     * @return Returns the logging service for ui.
     */
    public static LogAPI gui() {
        return gui;
    }
}
