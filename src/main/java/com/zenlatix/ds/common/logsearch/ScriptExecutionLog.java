package com.zenlatix.ds.common.logsearch;

import java.io.Serializable;
import java.util.Date;

/**
 * Log information of script execution<br>
 * スクリプト実行ログのインターフェース<br>
 * 
 */
public interface ScriptExecutionLog extends Serializable {

    /**
     * 実行開始日時を取得します
     * 
     * @return 実行開始日時
     */
    public Date getStartTime();

    /**
     * 実行IDを取得します
     * 
     * @return 実行ID
     */
    public String getExecutionId();

    /**
     * vmidを取得します
     * 
     * @return vmid
     */
    public String getVMID();

    /**
     * 実行ユーザーを取得します
     * 
     * @return 実行ユーザー
     */
    public String getOwner();

    /**
     * Project名を取得します。
     * 
     * @return project名
     */
    public String getProjectName();

    /**
     * 実行したスクリプト名を取得します
     * 
     * @return 実行したスクリプト名
     */
    public String getScriptName();

    /**
     * 実行したスクリプトタイプを取得します
     * 
     * @return 実行したスクリプトタイプ
     */
    public String getType();

    /**
     * スクリプト実行終了時刻を取得します
     * 
     * @return スクリプト実行終了時刻
     */
    public Date getEndTime();

    /**
     * スクリプトの実行にかかった合計時間を取得します。<br>
     * 単位: millisecond<br>
     * 
     * @return 実行にかかった合計時間（Millisecond）
     */
    public long getExecutionMillis();

    /**
     * @return 終了ステータス
     */
    public int getExitStatus();

    /**
     * スクリプト実行状態がスクリプト開始であればtrueを返します
     * 
     * @return スクリプト開始の場合true
     */
    public boolean hasStarted();

    /**
     * スクリプト実行状態がスクリプト終了であればtrueを返します
     * 
     * @return スクリプト終了の場合true
     */
    public boolean hasEnded();

    /**
     * スクリプト実行の実行状態を返します。
     * 
     * @return ExecutionStatus スクリプト実行の実行状態
     */
    public ExecutionStatus getExecutionStatus();

    /**
     * ScriptExecutionLog.getExecutionStatus() の {@link ExecutionStatus} 型。<br>
     */
    public static enum ExecutionStatus {
        /** 実行成功 */
        SUCCEEDED,
        /** 実行失敗 */
        FAILED,
        /** 実行中 */
        RUNNING,
        /** 実行中断 */
        INTERRUPTED
    }

}
