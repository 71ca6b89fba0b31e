/*
 * Exposes one shared log handle for the "ds.gui" category through gui(); the class cannot be
 * instantiated.
 */
package com.zenlatix.ds.gui.comp.categorytabbedpane;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

    private static final LogAPI gui = ResourceManager.getInstance().createLogAPI("ds.gui");

    private Res() {
        // do nothing
    }

    public static LogAPI gui() {
        return gui;
    }

}
