/*
 * Times nested calls and prints the results to standard output. It also hands out measuring
 * wrappers for the reading and logging handlers. begin pushes a context onto a shared static
 * stack, logTimePerLine counts named events in the newest context, and end pops that context and
 * prints its counters and elapsed milliseconds. The global flag gates those three calls, while
 * each wrapper class checks its own static flag in wrap and in its constructor. Calls must nest:
 * each end pairs with the most recent begin, and the flag must not change between the two.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.performance;

import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007LogHandler;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007ReadHandler;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.XlContentHandler;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip.ZipEntrySource;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 *
 * 計測API<br/>
 *
 */
public class Performance
{
    /**
     * 有効フラグ
     */
    private static boolean enable = false;

    /**
     * 各処理で使われる計測情報をもつコンテキスト<br/>
     * これは（階層的な）メソッドコール履歴（スタック）管理ツールです。
     */
    private static LinkedList<Contenxt> contexts = new LinkedList<Contenxt>();

    /**
     * 計測自体の有効無効を切り替えます。
     * @param newStatus 有効な場合 true
     */
    public static void setEnable(boolean newStatus)
    {
        // Only begin, end and logTimePerLine read this flag, so a wrapper enabled on its own still
        // calls them but nothing is recorded while this is off.
        enable = newStatus;
    }

    /**
     * 計測自体の有効無効を取得します。
     * @return 有効な場合 true
     */
    public static boolean isEnable()
    {
        return enable;
    }

    /**
     * 取得ラッピング処理の有効無効を切り替えます。
     * @param enable 有効な場合 true
     */
    public static void setZipEntrySourceEnable(boolean enable)
    {
        // The wrapper reads the same static flag on every call, so turning it off also stops
        // timing on wrappers already created.
        PerformanceZipEntrySource.setEnable(enable);
    }

    /**
     * ロギングラッピング処理の有効無効を切り替えます。
     * @param enable 有効な場合 true
     */
    public static void setExcel2007LogHandlerEnable(boolean enable)
    {
        // Unlike the other wrappers, this one is created whatever the flag says; the flag instead
        // decides whether its insert, overwrite and typeCast calls reach the wrapped handler.
        PerformanceExcel2007LogHandler.setEnable(enable);
    }

    /**
     * 読み込みラッピング処理の有効無効を切り替えます。
     * @param enable 有効な場合 true
     */
    public static void setExcel2007ReadHandlerEnable(boolean enable)
    {
        PerformanceExcel2007ReadHandler.setEnable(enable);
    }

    /**
     * XlContentHandler ラッピング処理の有効無効を切り替えます。
     * @param enable 有効な場合 true
     */
    public static void setXlContentHandlerEnable(boolean enable)
    {
        PerformanceXlContentHandler.setEnable(enable);
    }

    /**
     * 取得ラッピングハンドラ
     * @param source 元処理
     * @return 計測ラッピングされたハンドラ
     */
    public static ZipEntrySource wrap(ZipEntrySource source)
    {
        // The wrapper constructor throws IllegalStateException when its flag is off, so this check
        // must come first; when off, the source is returned unwrapped.
        if (PerformanceZipEntrySource.isEnable())
        {
            return new PerformanceZipEntrySource(source);
        }
        return source;
    }

    /**
     * ロギングラッピングハンドラ
     * @param source 元処理
     * @return 計測ラッピングされたハンドラ
     */
    public static Excel2007LogHandler wrap(Excel2007LogHandler source)
    {
        // No flag check: the wrapper is always created, and its constructor accepts a disabled
        // flag.
        return new PerformanceExcel2007LogHandler(source);
    }

    /**
     * 読み込みラッピングハンドラを生成します。
     * @param source 元処理
     * @return 計測ラッピングされたハンドラ
     */
    public static Excel2007ReadHandler wrap(Excel2007ReadHandler source)
    {
        // Same guard as wrap(ZipEntrySource), which keeps the wrapper constructor from throwing.
        if (PerformanceExcel2007ReadHandler.isEnable())
        {
            return new PerformanceExcel2007ReadHandler(source);
        }
        return source;
    }

    /**
     * 読み込みラッピングハンドラを生成します。
     * @param source 元処理
     * @return 計測ラッピングされたハンドラ
     */
    public static XlContentHandler wrap(XlContentHandler source)
    {
        if (PerformanceXlContentHandler.isEnable())
        {
            return new PerformanceXlContentHandler(source);
        }
        return source;
    }

    /**
     * 計測情報を保持するコンテキストクラス
     */
    private static class Contenxt
    {
        /**
         * カウンタ
         */
        private final Map<String, Counter> counters = new HashMap<String, Counter>();

        /**
         * 計測クラス
         */
        private final Class<? extends Object> klass;

        /**
         * 計測メソッド
         */
        private final String method;

        /**
         * 計測メソッドの開始時刻
         */
        private final long startTime;

        /**
         * インデント
         */
        private final String indent;

        /**
         * コンストラクタ
         * @param klass 計測対象クラス
         * @param method 計測対象メソッド
         */
        public Contenxt(Class<? extends Object> klass, String method)
        {
            this.klass = klass;
            this.method = method;
            // Taken at construction, so the end line in show reports wall time from begin to end.
            this.startTime = System.currentTimeMillis();
            String indent = "";
            // One " >" per context already on the stack; begin pushes this one only after
            // construction, so the outermost gets an empty indent and its first child " >".
            for (int i = 0; i < contexts.size(); i++)
            {
                indent = indent + " >";
            }
            this.indent = indent;
            printMessage("start. " + klass + "#" + method);
        }

        /**
         * メッセージ表示
         * @param message メッセージ
         */
        private void printMessage(String message)
        {
            System.out.println(indent + message);
        }

        /**
         * メッセージ表示（１インデントよる移動付き）
         * @param message メッセージ
         */
        private void printNestMessage(String message)
        {
            System.out.println("  " + indent + message);
        }

        /**
         * 計測情報をダンプします。
         */
        public void show()
        {
            // Each counter is flushed with useCount false, so counts below the threshold are still
            // reported; HashMap order means keys print in no fixed order.
            for (Counter counter : counters.values())
            {
                counter.logTimePerLine(false);
            }

            printMessage("  end. " + klass + "#" + method + ": " + (System.currentTimeMillis() - startTime));
        }

        /**
         * カウンタ進行処理
         * @param key キー
         */
        public void logTimePerLine(String key)
        {
            // Counters are created on first use of a key, which also starts that key's interval
            // timer.
            Counter counter = counters.get(key);
            if (counter == null)
            {
                counter = new Counter(key, this);
                counters.put(key, counter);
            }

            counter.logTimePerLine();
        }
    }

    /**
     * カウンタ
     */
    private static class Counter
    {
        /**
         * キー
         */
        private final String key;

        /**
         * コンテキスト
         */
        private final Contenxt context;

        /**
         * トータル回数
         */
        private int totalCount = 0;

        /**
         * 前回ログ出力からの回数
         */
        private int count = 0;

        /**
         * 最終更新時刻
         */
        private long lastCalledTime = System.currentTimeMillis();

        /**
         * コンストラクタ
         * @param key キー
         * @param context コンテキスト
         */
        private Counter(String key, Contenxt context)
        {
            this.key = key;
            this.context = context;
        }

        /**
         * ログ表示可能判定処理
         */
        private void logTimePerLine()
        {
            logTimePerLine(true);
        }

        /**
         * 任意のタイミングでログ表示（強制可能）
         * @param useCount カウント値を使うか
         */
        private void logTimePerLine(boolean useCount)
        {
            // With useCount true, the first 10000 calls only add to the counts; the 10001st call
            // finds count at 10000, skips the increment and prints "time took 10000 lines" and
            // "total 10000 lines", then count restarts from 0.
            if (useCount)
            {
                if (count < 10000)
                {
                    count++;
                    totalCount++;
                    return;
                }
            }

            long now = System.currentTimeMillis();
            long time = now - lastCalledTime;

            String timeTook = ", time took " + count + " lines(ms) = " + time;
            String totalMessage = ", total " + totalCount + " lines.";

            // The next interval is measured from this report; totalCount is never reset.
            lastCalledTime = now;
            context.printNestMessage(" key = " + key + timeTook + totalMessage);
            count = 0;
        }
    }

    /**
     * 計測開始します。<br/>
     * 「開始」ログを出力します。
     * @param klass 開始クラス
     * @param method 開始メソッド
     */
    public static void begin(Class<? extends Object> klass, String method)
    {
        // Nothing is pushed while disabled, so the matching end must also run disabled for the
        // stack to stay balanced.
        if (enable)
        {
            contexts.addFirst(new Contenxt(klass, method));
        }
    }

    /**
     * 計測終了します。<br/>
     * 「終了」ログを出力します。
     */
    public static void end()
    {
        if (enable)
        {
            // poll removes the newest context, the one this end pairs with, and prints its
            // counters and end line.
            contexts.poll().show();
        }
    }

    /**
     * 現在実行中のメソッドで、任意箇所のカウントをインクリメントします。<br/>
     * 一定回数(1万)呼び出されたとき、ログ出力されます。
     * @param key キー
     */
    public static void logTimePerLine(String key)
    {
        if (enable)
        {
            // getFirst throws NoSuchElementException when no begin is open, so this must run
            // between begin and end.
            contexts.getFirst().logTimePerLine(key);
        }
    }
}
