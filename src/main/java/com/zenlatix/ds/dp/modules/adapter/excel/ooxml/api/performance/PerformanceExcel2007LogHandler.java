/*
 * Decorates an Excel2007LogHandler so that cell-write notifications reach the wrapped handler only
 * while this class's static flag is on. insert, overwrite, insertStart, overwriteStart and
 * typeCast are dropped while it is off, whereas debug, info and warn always pass through. The flag
 * is shared by every instance and read on each call, so switching it through
 * Performance.setExcel2007LogHandlerEnable takes effect at once. Performance.wrap builds this
 * decorator without looking at the flag.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.performance;

import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007LogHandler;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007WriteOption;

import java.util.function.Supplier;

/**
 * ロギングラッピングクラス
 */
class PerformanceExcel2007LogHandler implements Excel2007LogHandler
{
    /**
     * 性能測定するか否か
     */
    private static boolean enable = false;

    /**
     * アダプタ
     */
    private final Excel2007LogHandler handler;

    /**
     * 設定処理
     *
     * @param newStatus 有効な場合 true
     */
    static void setEnable(boolean newStatus)
    {
        // Static, so one call changes the behaviour of every existing instance.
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
    PerformanceExcel2007LogHandler(Excel2007LogHandler handler)
    {
        // Unlike the other wrappers, this constructor accepts a disabled flag, so an instance may
        // exist while its cell notifications are suppressed.
        this.handler = handler;
    }

    /**
     * @see Excel2007LogHandler#insert(int, int, java.lang.String, com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007WriteOption.Type, java.lang.String)
     */
    public void insert(int row, int column, String realValue,
            Excel2007WriteOption.Type type, String format)
    {
        // While off, the notification is discarded, not queued for later.
        if (enable)
        {
            handler.insert(row, column, realValue, type, format);
        }
    }

    /**
     * @see Excel2007LogHandler#overwrite(int, int, java.lang.String, com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007WriteOption.Type, java.lang.String)
     */
    public void overwrite(int row, int column, String realValue, Excel2007WriteOption.Type type, String format)
    {
        if (enable)
        {
            handler.overwrite(row, column, realValue, type, format);
        }
    }

    /**
     * @see Excel2007LogHandler#insertStart(int)
     */
    public void insertStart(int row)
    {
        if (enable)
        {
            handler.insertStart(row);
        }
    }

    /**
     * @see Excel2007LogHandler#overwriteStart(int)
     */
    public void overwriteStart(int row)
    {
        if (enable)
        {
            handler.overwriteStart(row);
        }
    }

    /**
     * @see Excel2007LogHandler#typeCast(com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007WriteOption.Type,
     *      com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007WriteOption.Type)
     */
    public void typeCast(Excel2007WriteOption.Type from, Excel2007WriteOption.Type to)
    {
        if (enable)
        {
            handler.typeCast(from, to);
        }
    }

    /**
     * Log messages are passed on whether or not measuring is enabled.
     */
    public void debug(Supplier<String> messageSupplier)
    {
        handler.debug(messageSupplier);
    }

    /**
     * info and warn skip the flag check too, so ordinary log output continues while cell
     * notifications are silenced.
     */
    public void info(String message)
    {
        handler.info(message);
    }

    public void warn(String message)
    {
        handler.warn(message);
    }
}
