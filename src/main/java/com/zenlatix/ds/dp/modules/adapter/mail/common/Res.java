package com.zenlatix.ds.dp.modules.adapter.mail.common;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * モジュールを横断するリソースにアクセスするためのユーティリティクラスです。
 */
class Res {

    /** boot ログ API */
    private final static LogAPI boot;

    static {
        // This is created once when the class loads and shared by every caller.
        boot = ResourceManager.getInstance().createLogAPI("ds.boot");
    }

    private Res() {}

    /**
     * ds.boot の LogAPI インスタンスを取得します。
     * @return ds.boot の LogAPI インスタンス
     */
    public static LogAPI boot() {
        return boot;
    }


}
