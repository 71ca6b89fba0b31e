package com.zenlatix.ds.kernel.modules.relayserver.trigger;

/**
 * トリガに関するコマンドに共通して使用される定数。
 */
public interface TriggerConstants {

    /**
     * トリガに関する操作のコマンドを表すparam名
     */
    public static final String PARAM_OPERATION = "TriggerOperation";

    /**
     * モジュール名を保持するparam属性の名前
     */
    public static final String ATTR_MODULE_NAME = "moduleName";

    /**
     * タスクIDを保持するparamの属性名
     */
    public static final String ATTR_TASK_ID = "taskId";

}
