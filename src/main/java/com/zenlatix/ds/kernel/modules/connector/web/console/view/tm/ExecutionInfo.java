package com.zenlatix.ds.kernel.modules.connector.web.console.view.tm;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.script.ScriptPK;

import java.util.Date;

/**
 * JSON 変化処理用のリソースクラスです。
 *
 *
 * @see com.zenlatix.ds.common.script.ExecutionInfo
 */
public class ExecutionInfo {
    private final com.zenlatix.ds.common.script.ExecutionInfo info;

    /**
     * {@code ExecutionInfo} のインスタンスを生成します。
     *
     * @param info {@code com.zenlatix.ds.common.script.ExecutionInfo}
     */
    public ExecutionInfo(com.zenlatix.ds.common.script.ExecutionInfo info) {
        // A null info is rejected here, so the getters never dereference null.
        Assert.notNull(info, "ExecutionInfo");
        this.info = info;
    }

    /**
     * 実行IDを返します。
     *
     * @return 実行ID
     */
    public String getExecutionID() {
        return this.info.getExecutionID();
    }

    /**
     * スクリプトIDを返します。
     *
     * @return スクリプトID
     */
    public ScriptPK getScriptPK() {
        return this.info.getScriptPK();
    }

    /**
     * 実行権限を付与するユーザーIDを返します。
     *
     * @return 実行権限を付与するユーザーID
     */
    public String getOwner() {
        return this.info.getOwner();
    }

    /**
     * 実行開始日時を返します。
     *
     * @return 実行開始日時
     */
    public Date getStartDate() {
        // The stored timestamp is read as milliseconds since the epoch. A new Date is built on
        // each call, so changing it leaves the wrapped info untouched.
        return new Date(this.info.getStartTimestamp());
    }

    /**
     * 説明を返します。
     *
     * @return 説明
     */
    public String getDescription() {
        return this.info.getDescription();
    }

    /**
     * 実行順序を返します。
     *
     * @return 実行順序
     */
    public int getQueueOrder() {
        return this.info.getQueueOrder();
    }
}
