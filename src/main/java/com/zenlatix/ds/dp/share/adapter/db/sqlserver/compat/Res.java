/*
 * Gives classes in this package one shared LogAPI for the ds.boot log, created once when the class
 * loads.
 */
package com.zenlatix.ds.dp.share.adapter.db.sqlserver.compat;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
    
	/**
	 * log 기록.
	 */
    private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");
    
    /** 생성자
     */
    private Res() {
    }
    
    /** 로그기록
     */
    public static LogAPI boot() { return boot; }

}
