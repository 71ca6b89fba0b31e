/*
 * Gives designer code one shared log handle through a static accessor.
 */
package com.zenlatix.ds.designer.gui;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
    /**
     * Created once at class load from the resource manager singleton.
     */
    private static final LogAPI designer = ResourceManager.getInstance().createLogAPI("ds.designer"); //$NON-NLS-1$

    private Res() {

    }

    public static LogAPI designer() {
        return designer;
    }

}
