/*
 * Decorates an Excel2007ReadHandler to count rows in the newest open Performance context. Each
 * handle call forwards the cells first and then, while enabled, records a "ROW READ" event, which
 * Performance reports every 10001 calls and again when the context ends. Instances can only be
 * created while the flag is on.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.performance;

import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007Cell;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007ReadHandler;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.sax.EnoughDataHadException;

/**
 * 読み込みラッピングクラス
 */
class PerformanceExcel2007ReadHandler implements Excel2007ReadHandler
{
    /**
     * 性能測定するか否か
     */
    private static boolean enable = false;

    /**
     * アダプタ
     */
    private final Excel2007ReadHandler handler;

    /**
     * 設定処理
     *
     * @param newStatus 有効な場合 true
     */
    static void setEnable(boolean newStatus)
    {
        enable = newStatus;
    }

    /**
     * 取得処理
     *
     * @return 有効な場合 true
     */
    static boolean isEnable()
    {
        return enable;
    }

    /**
     * コンストラクタ
     * @param handler アダプタ処理
     */
    PerformanceExcel2007ReadHandler(Excel2007ReadHandler handler)
    {
        // The flag may still be turned off after creation, which handle checks on every row.
        if (!enable)
        {
            throw new IllegalStateException(
                "パフォーマンス測定用のログハンドラーが有効になっていないため、" +
                "このインスタンスは生成できません。");
        }

        this.handler = handler;
    }

    /**
     * @see Excel2007ReadHandler#handle(Excel2007Cell[])
     */
    public void handle(Excel2007Cell[] cells)
        throws EnoughDataHadException
    {
        // Counting comes after forwarding, so a row whose handler throws EnoughDataHadException is
        // not counted.
        handler.handle(cells);

        if (enable)
        {
            // With global measuring on, Performance.logTimePerLine needs an open begin.
            Performance.logTimePerLine("ROW READ");
        }
    }
}
