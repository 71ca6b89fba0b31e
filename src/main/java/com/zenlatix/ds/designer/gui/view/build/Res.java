/*
 * Holds the single "ds.designer" logger that this package's nodes and builder use for warnings.
 */
package com.zenlatix.ds.designer.gui.view.build;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

    /**
     * Created once, when the class is first used.
     */
    private static final LogAPI designer = 
            ResourceManager.getInstance().createLogAPI("ds.designer");

    private Res() {
    }

    public static LogAPI designer() {
        return designer;
    }

}
