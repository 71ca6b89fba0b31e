package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.sax.EnoughDataHadException;

/**
 * 1行分のデータを１行単位で受け取るハンドラです。<br />
 * EnoughDataHadExceptionでデータ行の読み込みを途中で終了させることができます。<br />
 *
 */
public interface Excel2007ReadHandler {

    /**
     * 一行分のデータを渡します。<br />
     * SAXを取り扱うので、この処理直後、直前に閉じたり開いたりしなければいけないのは実装するものの
     * 都合になります。
     * @param row 一行分のセルのデータ
     * @throws EnoughDataHadException 収集できるデータを制限したい場合は渡してください
     */
    void handle(Excel2007Cell[] row) throws EnoughDataHadException;
}
