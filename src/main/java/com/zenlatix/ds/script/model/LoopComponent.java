/*
 * Stores a loop's log settings in the component's attribute set and exposes them, along with the
 * loop counter variable and the single outgoing loop flow, to the script model. The three log
 * getters feed getLogSettingArgs, so unset attributes fall back to their defaults there as well.
 */
package com.zenlatix.ds.script.model;

import com.zenlatix.ds.common.script.ext.ScriptRunnerExtensionalOption;

/**
 * ループコンポーネントを表します。
 */
public abstract class LoopComponent extends ControlComponent {

    /** ループカウンタの変数名(count)を表すキー */
    public static final String KEY_COUNT = "count";

    /**
     * Attribute keys for the three log settings. The getters and setters below read and write
     * values under these keys, so renaming one leaves already stored values unread.
     */
    public static final String KEY_CHANGE_LOG_CONFIG = "changeLogConfig";
    public static final String KEY_OUTPUT_LOG = "outputLog";
    public static final String KEY_LOG_LEVEL = "logLevel";

    /**
     * 空のループコンポーネントを構築します。
     */
    LoopComponent() {
        super();
    }

    /**
     * メメントからループコンポーネントを再生します。
     */
    LoopComponent(Script model, Memento memento) throws ScriptModelException {
        super(model, memento);
    }

    /**
     * ログ出力設定の変更有無を設定します。
     * @param changeLogConfig ログ出力設定変更の有無
     */
    public void setChangeLogConfig(boolean changeLogConfig) {
        getAttributes().setBoolean(KEY_CHANGE_LOG_CONFIG, changeLogConfig);
    }

    /**
     * ログ出力設定変更の有無を取得します。
     * @return changeLogConfig ログ出力設定変更の有無
     */
    public boolean isChangeLogConfig() {
        // Defaults to false when the attribute was never set.
        return getAttributes().getBoolean(KEY_CHANGE_LOG_CONFIG, false);
    }

    /**
     * ログを出力するかどうかを設定します。
     * @param outputLog ログを出力するかどうか
     */
    public void setOutputLog(boolean outputLog) {
        getAttributes().setBoolean(KEY_OUTPUT_LOG, outputLog);
    }

    /**
     * ログを出力するかどうかを返却します。
     * @return outputLog ログを出力するかどうか
     */
    public boolean isOutputLog() {
        // Defaults to true, so a loop logs unless output is switched off explicitly.
        return getAttributes().getBoolean(KEY_OUTPUT_LOG, true);
    }

    /**
     * ログ出力レベルを設定します。(info, warn, error)
     * @param logLevel LogLevel
     */
    public void setLogLevel(String logLevel) {
        getAttributes().setString(KEY_LOG_LEVEL, logLevel);
    }

    /**
     * ログ出力レベルを返却します。
     * @return LogLevel
     */
    public String getLogLevel() {
        // Falls back to the info level constant when no level is stored.
        return getAttributes().getString(KEY_LOG_LEVEL, ScriptRunnerExtensionalOption.LOG_INFO);
    }

    /**
     * ループコンポーネント独自のスクリプト変数を返却します。
     * <dl>
     * <dt>count(int)</dt>
     * <dd>ループ回数を格納する変数。</dd>
     * </dl>
     * @return ValueObject[] スクリプト変数配列
     */
    public ValueObject[] getModelVariables() throws ScriptModelException {
        // Only the counter variable is declared, and its description text comes from the message
        // bundle.
        return new ValueObject[] {
            new ValueObject(Type.INT, KEY_COUNT, Messages.getString("loop.variable.count.description"))
        };
    }

    /**
     * このループで外側に遷移するフローを返します。
     * @return LoopFlow ループの外側へ遷移するフロー
     */
    LoopFlow getLoopFlow() throws ScriptModelException {
        // Exactly one LoopFlow must leave this component. None raises
        // RequiredRelationNotFoundException, and two or more raise TooManyRelationsException.
        LoopFlow[] flows = (LoopFlow[]) getScript().getRelationsFrom(this, LoopFlow.class);
        if (flows.length == 1) {
            return flows[0];
        } else if (flows.length == 0) {
            throw new RequiredRelationNotFoundException(this, LoopFlow.class);
        } else {
            throw new TooManyRelationsException(this, LoopFlow.class);
        }
    }

    /**
     * ログ設定のスクリプト引数配列を返却する
     */
    public Argument[] getLogSettingArgs() {
        // The order is positional: change-config flag, output flag, then level. Each value is read
        // through its getter, so the defaults apply.
        return new Argument[] {
                new Argument(Argument.TYPE_BOOLEAN, Boolean.valueOf(isChangeLogConfig())),
                new Argument(Argument.TYPE_BOOLEAN, Boolean.valueOf(isOutputLog())),
                new Argument(Argument.TYPE_STRING, getLogLevel()) };
    }

}
