/*
 * Holds one LogAPI, created once in a static initializer under the key "ds.designer" and returned
 * by designer().
 */
package com.zenlatix.ds.designer.gui.editor;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
    private final static LogAPI designer;

    static {
        designer = ResourceManager.getInstance().createLogAPI("ds.designer");
    }

    private Res() {
    }

    public static LogAPI designer() {
        return designer;
    }
}
