/*
 * Holds one log API for the ds.boot category, created once when the class loads and shared by
 * every caller through boot().
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * <b>Description :   </b><br>
 *      リソースへのアクセサです。<br>
 */
class Res {
    private Res() {}
    private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");
    public static LogAPI boot() {
        return boot;
    }
}
