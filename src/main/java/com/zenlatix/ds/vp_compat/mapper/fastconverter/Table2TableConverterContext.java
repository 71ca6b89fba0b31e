package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.script.variable.ProcessorContext;

/**
 * テーブル to テーブル 変換コンテキスト
 *
 *
 */
abstract class Table2TableConverterContext extends MapperContext {

    /** テーブルデータ */
    private Object input;

    /** 現在処理Recordを保持し、Loopから興味Recordを取得する */
    private Row record;

    /**
     * コンテキスト初期化
     *
     * @param input 入力値 (テーブルデータ)
     * @param processorContext プロセッサーコンテキスト
     */
    void init(final Object input, final ProcessorContext processorContext) {
        // The input is stored before super.init, so it is already set by the time the base
        // initialisation runs.
        this.input = input;
        super.init(processorContext);
    }

    /**
     * テーブルデータを取得する。
     *
     * @return テーブルデータ
     * @category 取得処理
     */
    Object getInput() {
        return this.input;
    }

    /**
     * 現Recordを設定する。
     *
     * @param record 設定するtd幹線Record
     * @category 設定処理
     */
    void setCurrentRecord(final Row record) {
        // The current row is replaced for each record of the loop; getCurrentRecord returns null
        // until the first row has been set.
        this.record = record;
    }

    /**
     * 現Recordを取得する。
     *
     * @return td幹線Record
     * @category 取得処理
     */
    Row getCurrentRecord() {
        return this.record;
    }
}
