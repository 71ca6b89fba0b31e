/*
 * Holds one boot-log LogAPI for this package, created from ResourceManager's singleton when the
 * class is initialized. The private constructor means it is only reached through the static
 * accessor.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.compat.properties;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/*
 * Resクラス
 *
 */
class Res {
    //==========================================================================
    //= ATTRIBUTES
    //==========================================================================
    private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");

    //==========================================================================
    //= CONSTRUCTOR
    //==========================================================================
    private Res() {
    }

    //==========================================================================
    //= METHODS
    //==========================================================================
    /**
     * ブートログ出力
     */
    public static LogAPI boot() {
        // Every caller receives the same instance, created once during class initialization.
        return boot;
    }

}
