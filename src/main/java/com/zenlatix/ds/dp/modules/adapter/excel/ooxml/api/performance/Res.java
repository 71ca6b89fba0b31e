/*
 * Holds the "ds.dp" LogAPI, created once when the class initializes, and returns it from a static
 * accessor; the private constructor prevents instances.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.performance;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * 各種リソース
 */
class Res
{
    /**
     * ログ
     */
    private static final LogAPI dp;

    static
    {
        /**
         * ログ設定
         */
        dp = ResourceManager.getInstance().createLogAPI("ds.dp");
    }

    /**
     * コンストラクタ
     */
    private Res()
    {
        super();
    }

    /**
     * ログ設定
     * @return ログ設定
     */
    public static LogAPI dp()
    {
        return dp;
    }
}
