/*
 * Holds one LogAPI for the "ds.boot" category, created at class load and shared through boot().
 * The private constructor means the class cannot be instantiated.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.compat;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
* Oracle用 リソース
*/		
class Res {
    private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");

	private Res(){}

    public static LogAPI boot(){
        return boot;
    }
}
