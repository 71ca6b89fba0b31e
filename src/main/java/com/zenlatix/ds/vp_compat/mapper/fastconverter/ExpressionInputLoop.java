/*
 * Base loop for table-row input. It wraps a subclass's executeImpl in builder construction calls
 * and resets position expressions first. For each record, executeBasedOnCurrent handles position
 * and collection expressions, opens a row, runs every output in order and closes the row. Records
 * are placed in the shared concrete context through setCurrentRecord, and the overload with an
 * index also feeds numbering expressions. Every builder call is skipped when the context has no
 * builder.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.common.xmlfw.table.Row;

/**
 * <p>
 * ループ処理のクラスです。
 *
 */
abstract class ExpressionInputLoop extends Loop
{
    private final ExpressionInputConverterContext concreteContext;

    /**
     * コンストラクタです。
     *
     * @param context
     *            コンテキスト
     * @param outputs
     *            子の出力部
     */
    ExpressionInputLoop(final Context context, final IOutput[] outputs)
    {
        super(context, outputs);
        // The constructor requires an ExpressionInputConverterContext; any other context fails
        // here with ClassCastException.
        concreteContext = (ExpressionInputConverterContext) context;
    }

    @Override
    void execute() throws Exception
    {
        // Position expressions are reset before construction starts, so each execute run counts
        // from the beginning.
        getHandler().resetPositionExpressions();
        startConstruction();
        executeImpl();
        endConstruction();
    }

    /**
     * 実際の実行部分となる処理です。
     *
     * @throws Exception
     *             例外
     */
    protected abstract void executeImpl() throws Exception;

    /**
     * 現在のレコードでループを実行します。
     *
     * @throws Exception
     *             例外
     */
    protected void executeBasedOnCurrent() throws Exception
    {
        // Position and collection expressions are updated before the row opens, so outputs in this
        // row see the current values.
        getHandler().handlePositionExpressions();

        getHandler().handleCollectionExpressions();

        startRow();

        for (int i = 0; i < getOutputs().length; i++)
        {
            final IOutput output = getOutputs()[i];

            try
            {
                // Outputs run in array order, and each adds its columns to the open row.
                output.execute();
            }
            catch (final ExpressionException e)
            {
                // Only ValueOutput failures get a one-based column prefix. A failure in the first
                // output gets "1" followed by the localized label and the message.
                if (output instanceof ValueOutput)
                {
                    e.setMessage((i + 1) + Messages.getString("ExpressionInputLoop.ErrorColumn") //$NON-NLS-1$
                            + e.getMessage());
                }

                // The exception is rethrown, so endRow is not reached and the row stays open.
                // Other exception types propagate without a prefix.
                throw e;
            }
        }

        endRow();
    }

    /**
     * 現在のレコードを設定します。
     *
     * @param record
     *            レコード
     */
    protected void setCurrentRecord(final Row record)
    {
        concreteContext.setCurrentRecord(record);
    }

    /**
     * 現在のレコードと、ループの番号を設定します。
     *
     * @param record
     *            レコード
     * @param index
     *            インデックス
     */
    protected void setCurrentRecord(final Row record, final int index)
    {
        concreteContext.setCurrentRecord(record);
        // The record is set before numbering expressions receive the index, which is one-based in
        // the sorting loops.
        getHandler().handleNumberingExpressions(index);
    }

    /**
     * データの構築を開始します。
     *
     * @throws Exception
     *             例外
     */
    protected void startConstruction() throws Exception
    {
        // The builder is null during collection preparation, so construction is skipped there.
        if (concreteContext.getBuilder() != null)
        {
            concreteContext.getBuilder().startConstruction();
        }
    }

    /**
     * データの構築を終了します。
     *
     * @throws Exception
     *             例外
     */
    protected void endConstruction() throws Exception
    {
        if (concreteContext.getBuilder() != null)
        {
            concreteContext.getBuilder().endConstruction();
        }
    }

    /**
     * 行の構築を開始します。
     *
     * @throws Exception
     *             例外
     */
    protected void startRow() throws Exception
    {
        if (concreteContext.getBuilder() != null)
        {
            concreteContext.getBuilder().startRow();
        }
    }

    /**
     * 行の構築を終了します。
     *
     * @throws Exception
     *             例外
     */
    protected void endRow() throws Exception
    {
        if (concreteContext.getBuilder() != null)
        {
            concreteContext.getBuilder().endRow();
        }
    }
}
