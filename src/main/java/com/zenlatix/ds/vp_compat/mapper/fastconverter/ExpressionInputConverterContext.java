/*
 * Context for the expression-input converter that adds the table builder loops write rows into.
 * The builder stays null unless the three-argument init is used, which is how collection
 * preparation runs without building output.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.script.variable.ProcessorContext;

/**
 * <p>
 * 関数型変換処理のコンテキストを表すクラスです。
 *
 */
final class ExpressionInputConverterContext extends Table2TableConverterContext
{

    /**
     * Null after the two-argument init. ExpressionInputLoop checks for null before each builder
     * call.
     */
    private TableDataBuilder builder;

    /**
     * 初期化します。
     *
     * @param builder
     *            データの出力に使用するビルダ
     * @param input
     *            入力データ
     * @param processorContext
     *            コンテキスト
     */
    void init(final TableDataBuilder builder, final Object input,
            final ProcessorContext processorContext)
    {
        this.builder = builder;
        // The builder is stored first, then the inherited input and processor-context setup runs.
        init(input, processorContext);
    }

    /**
     * データの出力に使用するビルダを返します。
     *
     * @return データの出力に使用するビルダ
     */
    TableDataBuilder getBuilder()
    {
        return builder;
    }
}
