package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;

/**
 * Table Data Builderへは存在判定を行うためのhelper
 *
 *
 */
class TableDataBuilderHelper {

    /** ビルダー */
    private final TableDataBuilder builder;

    /**
     * TableDataBuilderHelper
     *
     * @param context 現在処理Context
     */
    TableDataBuilderHelper(final ExpressionInputConverterContext context) {
        Assert.notNull(context, "context");

        // The builder may be null, for example in a mode that does not build output, so every
        // method below skips the call when there is none.
        this.builder = context.getBuilder();
    }

    /**
     * TableDataのビルドを開始する
     *
     * @throws Exception
     *             予期しない例外 もし実行時にDBアクセスが発生した場合
     * @category 処理
     */
    void startConstruction() throws Exception {
        // With no builder this call does nothing instead of throwing, so callers can use the
        // helper in every mode.
        if (this.builder != null) {
            this.builder.startConstruction();
        }
    }

    /**
     * TableDataのビルドを終了する
     *
     * @throws Exception
     *             予期しない例外 もし実行時にDBアクセスが発生した場合
     * @category 処理
     */
    void endConstruction() throws Exception {
        if (this.builder != null) {
            this.builder.endConstruction();
        }
    }

    /**
     * TableDataの行の開始を設定する
     *
     * @throws Exception
     *             予期しない例外 もし実行時にDBアクセスが発生した場合
     *
     * @category 処理
     */
    void startRow() throws Exception {
        // Rows must be opened between startConstruction and endConstruction, and each one closed
        // with endRow.
        if (this.builder != null) {
            this.builder.startRow();
        }
    }

    /**
     * TableDataの行の終了を設定する
     *
     * @throws Exception
     *             予期しない例外 もし実行時にDBアクセスが発生した場合
     *
     * @category 処理
     */
    void endRow() throws Exception {
        if (this.builder != null) {
            this.builder.endRow();
        }
    }
}
