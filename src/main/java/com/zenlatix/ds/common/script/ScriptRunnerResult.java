/*
 * Carries the outcome of one script execution: its execution ID, script key, exit status, output
 * map and any collected exceptions. Exit status starts at STATUS_UNKNOWN, and only non-negative
 * values mean success, so a result whose status is never set reads as failed. Serialization is
 * hand-written through writeExternal and readExternal, which must keep the same field order.
 */
package com.zenlatix.ds.common.script;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Map;

/**
 * スクリプト実行結果のオブジェクトです。
 * 
 */
public final class ScriptRunnerResult implements Externalizable {

    /**
     * Checked when an instance is deserialized; changing it makes streams written with the old
     * value unreadable.
     */
    private static final long serialVersionUID = -3208685338489205046L;

    /**
     * ユーザが任意で設定可能な異常終了ステータス値の最大値を表す定数です。
     */
    public static final int THRESHOLD_MAX_USER_EXIT_STATUS = 9999;

    /**
     * ユーザが任意で設定可能な異常終了ステータス値の最小値を表す定数です。
     */
    public static final int THRESHOLD_MIN_USER_EXIT_STATUS = -9999;

    /**
     * オペレーション正常終了を表す終了ステータス値定数です。
     */
    public static final int STATUS_SUCCEEDED = 0;

    /**
     * コンポーネント処理（JavaScript）のエラーを表す終了ステータス値定数です。
     */
    public static final int STATUS_COMPONENT_PROCESS_FAILED = -10101;

    /**
     * スクリプトのロード失敗を表す終了ステータス値定数です。
     */
    public static final int STATUS_SCRIPT_LOAD_FAILED = -10102;

    /**
     * 入力パラメータ不正を表す終了ステータス値定数です。
     */
    public static final int STATUS_INVALID_INPUT_PARAM = -10103;

    /**
     * スクリプトRollbackを表す終了ステータス値定数です。
     */
    public static final int STATUS_SCRIPT_ROLLEDBACK = -10104;

    /**
     * Interrupt を表す終了ステータス値定数です。
     */
    public static final int STATUS_INTERRUPTED = -10105;

    /**
     * トランザクション障害を表す終了ステータス値定数です。
     */
    public static final int STATUS_SCRIPT_TRANSACTION_FAILED = -10201;

    /**
     * 不明な異常終了を表す終了ステータス値定数です。
     */
    public static final int STATUS_UNKNOWN = -20001;

    /**
     * 予期せぬエラーを表す終了ステータス値定数です。
     */
    public static final int STATUS_UNEXPECTED_ERROR = -20002;

    /**
     * サーバ接続障害を表す終了ステータス値定数です。
     */
    public static final int STATUS_CONNECTION_ERROR = -20003;

    /**
     * スレッド管理障害（スレッドのアクティベート失敗、セッションの取得失敗など）を表す終了ステータス値定数です。
     */
    public static final int STATUS_THREAD_MANAGEMENT_ERROR = -20004;

    /**
     * read タイムアウトのエラーを表す終了ステータス値定数です。
     */
    public static final int STATUS_READ_TIMEOUT_ERROR = -20005;

    /**
     * スクリプト実行番号
     */
    private String executionID;

    /**
     * スクリプトプライマリキー
     */
    private ScriptPK scriptPK;

    /**
     * 終了ステータス。0 以上の値を実行完了とし、負値の場合は実行失敗を表します。
     */
    private int exitStatus = STATUS_UNKNOWN;

    /**
     * スクリプト実行の出力結果を取得します。
     */
    private Map resultData;

    /**
     * スクリプト実行の例外情報を取得します。
     */
    private Failure failure;

    /**
     * スクリプト実行番号を取得します。
     */
    public String getExecutionID() {
        return executionID;
    }

    /**
     * スクリプト実行番号を設定します。
     */
    public void setExecutionID(String executionID) {
        this.executionID = executionID;
    }

    /**
     * スクリプトプライマリキーを取得します。
     */
    public ScriptPK getScriptPK() {
        return this.scriptPK;
    }

    /**
     * スクリプトプライマリキーを設定します。
     */
    public void setScriptPK(ScriptPK scriptPK) {
        this.scriptPK = scriptPK;
    }

    /**
     * スクリプトの実行結果の正否を取得します。
     */
    public boolean isSucceeded() {
        // Success means exitStatus >= 0: 0 gives true, while -10101 or a user status of -1 gives
        // false.
        return (exitStatus >= 0);
    }

    /**
     * 終了ステータスを取得します。
     * 
     * 終了ステータス値は整数で、0 以上の値を実行完了とします。 負値の場合は実行失敗を表し、別途用意されている例外取得情報の参照を推奨します。
     */
    public int getExitStatus() {
        return exitStatus;
    }

    /**
     * 終了ステータスを設定します。
     */
    public void setExitStatus(int exitStatus) {
        this.exitStatus = exitStatus;
    }

    /**
     * スクリプト実行の出力結果を取得します。
     */
    public Map getResultData() {
        // Returns the same map instance that was set, not a copy.
        return resultData;
    }

    /**
     * スクリプト実行の出力結果を設定します。
     */
    public void setResultData(Map resultData) {
        this.resultData = resultData;
    }

    /**
     * スクリプト実行の例外情報を取得します。
     */
    public Failure getFailure() {
        return failure;
    }

    /**
     * スクリプト実行の例外を設定します。
     */
    public void addFailure(Throwable t) {
        // The Failure is created on the first added exception, so getFailure returns null until
        // addFailure has been called.
        if (failure == null) {
            failure = new Failure();
        }

        failure.add(t);
    }

    /**
     * Fields go out in a fixed order with exitStatus as a primitive int; readExternal must read
     * them back in exactly this order and with the same types.
     */
    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(executionID);
        out.writeObject(scriptPK);
        out.writeInt(exitStatus);
        out.writeObject(resultData);
        out.writeObject(failure);
    }

    /**
     * Overwrites every field from the stream; the implicit public no-argument constructor is what
     * lets deserialization create the instance first.
     */
    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        executionID = (String) in.readObject();
        scriptPK = (ScriptPK) in.readObject();
        exitStatus = in.readInt();
        resultData = (Map) in.readObject();
        failure = (Failure) in.readObject();
    }
}
