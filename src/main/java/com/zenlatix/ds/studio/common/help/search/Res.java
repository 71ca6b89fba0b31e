/*
 * Holds the single "ds.studio" log for the search package, created when the class loads; the class
 * cannot be instantiated.
 */
package com.zenlatix.ds.studio.common.help.search;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * ヘルプ検索処理のリソースを管理するクラス.
 *
 */
class Res {

    /** ログ */
    private static final LogAPI studio
            = ResourceManager.getInstance().createLogAPI("ds.studio");

    private Res() {
        // クラスをインスタンス化させないようにする
    }

    public static LogAPI studio() {
        return studio;
    }

}
