/*
 * Wraps each raw script execution record in the console-view ExecutionInfo adapter and pairs the
 * result with a maximum execution count.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.view.tm;

import java.util.ArrayList;
import java.util.List;

/**
 * スクリプトに関する情報を JSON 化するためのビュークラスです。
 *
 *
 * @see com.zenlatix.ds.common.script.ExecutionInfo
 */
public class ScriptView {
    private final ExecutionInfo[] executionInfo;
    private final int maxExecCount;

    /**
     * {@code ScriptView} のインスタンスを生成します。
     *
     * @param info        実行情報
     * @param maxExecCount 最大実行数
     */
    public ScriptView(com.zenlatix.ds.common.script.ExecutionInfo[] info, int maxExecCount) {
        List<ExecutionInfo> execInfoList = new ArrayList<ExecutionInfo>();

        // A null element fails the adapter's not-null assertion. The input order is kept.
        for (com.zenlatix.ds.common.script.ExecutionInfo execInfo : info) {
            execInfoList.add(new ExecutionInfo(execInfo));
        }

        // The array is as long as the input, so an empty input gives an empty array, not null.
        this.executionInfo = execInfoList.toArray(new ExecutionInfo[execInfoList.size()]);
        this.maxExecCount = maxExecCount;
    }

    /**
     * 実行情報を返します。
     *
     * @return 実行情報
     */
    public ExecutionInfo[] getExecutionInfo() {
        return this.executionInfo;
    }

    /**
     * 最大実行数を返します。
     *
     * @return 最大実行数
     */
    public int getMaxExecCount() {
        return this.maxExecCount;
    }
}
