/*
 * Reads every input table row, works out a primary and a secondary sort key for it, and then runs
 * the loop body once per row in sorted order. Each key is computed while the row is set as the
 * shared context's current record, because the key expressions read that record. Each key entry is
 * an array of the primary key, the secondary key and the zero-based input row number. After
 * sorting, the row number is used to fetch the row again from a random-access row list.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.common.xmlfw.table.TableRowList;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>
 * 2重ソート行ループのクラスです。
 *
 */
public final class DoubleSortLoop extends ExpressionInputLoop
{
    // 1つ目のソートキー
    private final IExpression condition;
    // 2つ目のソートキー
   private final IExpression subCondition;
    // 1つ目のキーの比較方式
    private final String sortType;
    // 1つ目のキーのソート順
    private final String sortOrder;
    // 2つ目のキーの比較方式
    private final String subSortType;
    // 2つ目のキーのソート順
    private final String subSortOrder;

    /**
     * コンストラクタです。2重ソートの場合パラメータを６つ持ちます。
     *
     * @param context コンテキスト
     * @param arguments パラメータ
     */
    public DoubleSortLoop(final Context context, final String[] arguments)
    {
        // The first six arguments are the two key expressions and the four sort settings. The
        // whole array and the count 6 go to the output parser.
        super(context, Parser.parseOutputs(context, arguments, 6));

        // １つ目のソート対象カラム
        condition = Parser.parseExpression(context, arguments[0]);
        // ２つ目のソート対象カラム
        subCondition = Parser.parseExpression(context, arguments[1]);

        // The type and order strings are not checked here. They are only interpreted by
        // SortUtil.createComplexComparator when executeImpl builds the comparator.
        sortType = arguments[2];
        sortOrder = arguments[3];

        subSortType = arguments[4];
        subSortOrder = arguments[5];
    }

    @Override
    protected void executeImpl() throws Exception
    {
        final ExpressionInputConverterContext context = (ExpressionInputConverterContext) getContext();
        //ソートテーブルの作成 ( ソートキー、サブソートキー、入力行番号)
        final List<Object[]> keys = new ArrayList<Object[]>();
        // Zero-based input row number, stored with each key so the row can be fetched again after
        // sorting.
        int n = 0;

        // 入力を読み込み、ソートキーを計算
        TableRowIterator it = null;
        try
        {
            // The iterator is opened inside the try block, so the finally block closes it even if
            // key computation throws part-way.
            it = DataParserFactory.newTableRowIterator(context.getInput());
            while (it.hasNext())
            {
                // 現在のレコードを設定
                context.setCurrentRecord(it.next());

                // ソートキーの取得ここで計算(1つ目のキーとして)
                final Object key = SortUtil.computeKey(condition);
                // ソートキーの取得ここで計算(2つ目のキーとして)
                final Object subKey = SortUtil.computeKey(subCondition);
                // The row number is autoboxed to an Integer. For example, the third row read is
                // stored as 2.
                keys.add(new Object[] { key, subKey, n++ });
            }
        }
        finally
        {
            if (it != null)
            {
                it.close();
            }
        }
        // Arrays.sort on objects is stable, so rows whose two keys compare equal keep their input
        // order.
        final Object[] keysArray = keys.toArray(new Object[0]);
        // ソートを行うComparatorの作成
        Arrays.sort(keysArray,
                SortUtil.createComplexComparator(sortType, sortOrder, subSortType, subSortOrder));

        // The input is opened a second time as a list, because rows are now visited by index in
        // sorted order.
        final TableRowList list = DataParserFactory.newTableRowList(context.getInput());
        for (int i = 0; i < keysArray.length; i++) {
			Integer index = (Integer) ((Object[])keysArray[i])[2];
            // The one-based original position is passed as the loop number. A row stored as 2 is
            // numbered 3 wherever it lands in the sorted order.
            setCurrentRecord(list.getRow(index.intValue()), index.intValue() + 1);
            executeBasedOnCurrent();
        }
    }
}
