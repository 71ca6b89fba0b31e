/*
 * Creates the ds.gui log channel once when the class loads and hands that same instance to callers
 * in this package.
 */
package com.zenlatix.ds.gui.comp.dnd;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
    private static final LogAPI gui = ResourceManager.getInstance()
            .createLogAPI("ds.gui");

    /**
     * creates an object.
     */
    private Res() {
        super();
    }

    public static LogAPI gui() {
        return gui;
    }
}
