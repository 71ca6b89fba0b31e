/*
 * Gives this package one shared LogAPI, named "ds.xmlfw" and created when Res is first
 * initialized.
 */
package com.zenlatix.ds.xmlfw;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

    private Res() {}

    private final static LogAPI log = ResourceManager.getInstance().createLogAPI("ds.xmlfw");

    public static LogAPI xmlfw() {
        return log;
    }
}
