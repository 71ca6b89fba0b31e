/*
 * Creates one LogAPI per log category through the ResourceManager singleton when the class is
 * loaded, and hands out those shared instances from static getters; the class is package-private
 * and cannot be instantiated.
 */
package com.zenlatix.ds.common.messagecode;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * <b>log資源解決に利用するクラス</b><br>
 * 
 */
class Res {
    private Res() {
    }

    /**
     * Created once during class initialization, so every caller of a getter receives the same
     * instance.
     */
    private static final LogAPI xmlfw = ResourceManager.getInstance().createLogAPI("ds.common.xmlfw");
    private static final LogAPI common = ResourceManager.getInstance().createLogAPI("ds.common");
    private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");
    private static final LogAPI fw = ResourceManager.getInstance().createLogAPI("ds.common.fw");

    /**
     * @return xmlfw ログ用リソース
     */
    public static LogAPI xmlfw() {
        return xmlfw;
    }

    /**
     * @return common ログ用リソース
     */
    public static LogAPI common() {
        return common;
    }

    /**
     * @return boot ログ用リソース
     */
    public static LogAPI boot() {
        return boot;
    }

    /**
     * @return fw ログ用リソース
     */
    public static LogAPI fw() {
        return fw;
    }
}
