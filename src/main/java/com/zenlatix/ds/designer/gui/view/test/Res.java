package com.zenlatix.ds.designer.gui.view.test;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Holder for the package's shared designer log channel; not instantiable.
 */
class Res {
    /**
     * Created once when the class is first loaded.
     */
    private static final LogAPI designer = ResourceManager.getInstance()
            .createLogAPI("ds.designer");

    /**
     * Creates a new {@link Res}.
     */
    private Res() {
    }

    /**
     * @return the designer <code>LogAPI</code>
     */
    public static LogAPI designer() {
        return designer;
    }

}
