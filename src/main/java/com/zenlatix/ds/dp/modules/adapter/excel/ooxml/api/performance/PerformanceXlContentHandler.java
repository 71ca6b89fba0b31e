/*
 * Decorates an XlContentHandler so that each getDefaultContent and handle call is bracketed by
 * Performance.begin and Performance.end, labelled with the wrapped handler's runtime class. The
 * finally blocks close the context even when the wrapped call throws, keeping begin and end paired
 * on the shared stack. Events counted while handle runs go to the newest context, which is the one
 * it opened unless another begin follows.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.performance;

import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.XlContentHandler;

import java.io.InputStream;

/**
 * 各XML読み込みラッピングクラス
 */
class PerformanceXlContentHandler implements XlContentHandler
{
    /**
     * 性能測定するか否か
     */
    private static boolean enable = false;

    /**
     * アダプタ
     */
    private XlContentHandler handler;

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
     * @param handler 取得処理
     */
    PerformanceXlContentHandler(XlContentHandler handler)
    {
        // Performance.wrap checks the flag first, so it never reaches this exception.
        if (!enable)
        {
            throw new IllegalStateException(
                "パフォーマンス測定用のログハンドラーが有効になっていないため、" +
                "このインスタンスは生成できません。");
        }

        this.handler = handler;
    }
    
    /**
     * @see com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.XlContentHandler#getDefaultContent()
     */
    public InputStream getDefaultContent()
    {
        try
        {
            // begin and end each read the flag, so it must not change during the call for the pair
            // to stay matched.
            if (enable)
            {
                Performance.begin(handler.getClass(), "getDefaultContent");
            }

            return handler.getDefaultContent();
        }
        finally
        {
            if (enable)
            {
                Performance.end();
            }
        }
    }

    /**
     * @see XlContentHandler#handle(java.io.InputStream)
     */
    public void handle(InputStream is)
    {
        try
        {
            if (enable)
            {
                // Labelled by the wrapped handler's class, not this wrapper's.
                Performance.begin(handler.getClass(), "handle");
            }

            handler.handle(is);
        }
        finally
        {
            if (enable)
            {
                Performance.end();
            }
        }
    }
}
