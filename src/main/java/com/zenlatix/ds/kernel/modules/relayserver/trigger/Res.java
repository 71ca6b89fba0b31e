/*
 * Holds two shared LogAPI instances, each created once from ResourceManager when the class loads
 * and handed out by a static getter. The handlers in this package log warnings through log().
 */
package com.zenlatix.ds.kernel.modules.relayserver.trigger;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

    private final static LogAPI log = ResourceManager.getInstance()
            .createLogAPI("ds.kernel.webcon");
    private final static LogAPI boot = ResourceManager.getInstance()
            .createLogAPI("ds.boot");

    private Res() {
        // 外部から生成されることはない
    }

    public static LogAPI log() {
        return log;
    }

    public static LogAPI boot() {
        return boot;
    }
}
