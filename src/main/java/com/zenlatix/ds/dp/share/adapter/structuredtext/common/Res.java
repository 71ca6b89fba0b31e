/*
 * Holds one log API named ds.boot, created from the ResourceManager instance when the class is
 * initialized, and hands it out through boot().
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 *<p>
 * ResourceManagerのアダプターです.
 *</p>
 */
class Res {

    private static final LogAPI boot =
        ResourceManager.getInstance().createLogAPI("ds.boot");
    
    /**
     * 
     * インスタンスを生成します。
     */
    private Res() {}
    
    /**
     * <p>
     * ログを返します。
     *</p>
     *
     * @return ログ
     */
    public static LogAPI boot() {
        return boot;
    }
    
}
