/*
 * Holds this package's four log facilities. Each is created once from ResourceManager under its
 * own category name and returned by a static accessor.
 */
package com.zenlatix.ds.script.model;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * このパッケージでヘルパー的に使用される定数リソースやユーティリティ
 * メソッドを集めたクラスです。
 *
 */
class Res {

    /**
     * These are created when the class loads, so every accessor call returns the same instance.
     */
    private static final LogAPI script = ResourceManager.getInstance().createLogAPI("ds.script");
    private static final LogAPI compiler = ResourceManager.getInstance().createLogAPI("ds.script.compiler");
    private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");
    private static final LogAPI project = ResourceManager.getInstance().createLogAPI("ds.script.project");

    /**
     * The private constructor prevents instances; the static accessors are the only entry points.
     */
    private Res() {
    }

    /**
     * スクリプトに関わる基本的なログファシリティです。
     */
    public static LogAPI script() {
        return script;
    }

    /**
     * スクリプトのコンパイルに関わるログファシリティです。
     */
    public static LogAPI compiler() {
        return compiler;
    }

    /**
     * <i>coreent</i>のブートストラップ手続きに関わるログファシリティです。
     */
    public static LogAPI boot() {
        return boot;
    }

    /**
     * <i>coreent</i>のプロジェクト処理に関わるログファシリティです。
     */
    public static LogAPI project() {
        return project;
    }
}
