/*
 * Decorates a ZipEntrySource so that both getContent variants are timed as Performance contexts
 * named "getContent()" and "getContent(zis)" under the wrapped source's class. begin runs inside
 * try and end in finally, so a throwing source still closes its context. getName passes straight
 * through untimed. Construction fails unless the static flag is on, which Performance.wrap checks
 * before creating one.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.performance;

import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip.ZipEntrySource;

import java.io.InputStream;

/**
 * 取得ラッピングハンドラ
 */
class PerformanceZipEntrySource implements ZipEntrySource
{
    /**
     * 性能測定するか否か
     */
    private static boolean enable = false;

    /**
     * 設定処理
     *
     * @param newStatus 有効な場合 true
     */
    public static void setEnable(boolean newStatus)
    {
        // Read on every getContent call, so turning it off stops timing on existing wrappers.
        enable = newStatus;
    }

    /**
     * 取得処理
     *
     * @return 有効な場合 true
     */
    public static boolean isEnable()
    {
        return enable;
    }

    /**
     * アダプタ
     */
    private final ZipEntrySource source;

    /**
     * コンストラクタ
     * @param source アダプタ
     */
    PerformanceZipEntrySource(ZipEntrySource source)
    {
        // When the flag is off, Performance.wrap returns the unwrapped source instead of reaching
        // this.
        if (!enable)
        {
            throw new IllegalStateException(
                "パフォーマンス測定用のログハンドラーが有効になっていないため、" +
                "このインスタンスは生成できません。");
        }

        this.source = source;
    }

    /**
     * @see ZipEntrySource#getContent()
     */
    public byte[] getContent()
    {
        try
        {
            if (enable)
            {
                Performance.begin(source.getClass(), "getContent()");
            }

            // The timed span covers only the source's own call.
            return source.getContent();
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
     * @see ZipEntrySource#getContent(InputStream)
     */
    public byte[] getContent(InputStream zis)
    {
        try
        {
            if (enable)
            {
                Performance.begin(source.getClass(), "getContent(zis)");
            }

            return source.getContent(zis);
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
     * @see com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip.ZipEntrySource#getName()
     */
    public String getName()
    {
        // Name lookups are not timed.
        return source.getName();
    }
}
