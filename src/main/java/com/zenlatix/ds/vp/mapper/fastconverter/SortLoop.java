/*
 * Runs the loop body over the input table rows in the order of a key computed for each row by an
 * expression. The sort type and order come from the second and third arguments, and outputs are
 * parsed from index 3 onward. Rows are read twice: first through an iterator to compute keys, then
 * through a random-access row list to run the body in sorted order.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.common.xmlfw.table.TableRowList;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * SortLoopコンバータ<br/>
 * Expressionで計算される値順に入力を処置します
 *
 */
public final class SortLoop extends ExpressionInputLoop {

    private final IExpression condition;

    private final String sortType;

    private final String sortOrder;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param arguments 引数
     */
    public SortLoop(Context context, String[] arguments) {
        super(context, Parser.parseOutputs(context, arguments, 3));

        condition = Parser.parseExpression(context, arguments[0]);

        sortType = arguments[1];
        sortOrder = arguments[2];
    }

    @Override
    protected void executeImpl() throws Exception {

        ExpressionInputConverterContext context = (ExpressionInputConverterContext) getContext();

        List<Object[]> keys = new ArrayList<Object[]>();
        {
            int n = 0;
            TableRowIterator it = null;
            try {
                it = DataParserFactory.newTableRowIterator(context.getInput());
                while (it.hasNext()) {
                    // Setting the record on the context lets the condition read this row. Each key
                    // is paired with its 0-based row index so the row can be fetched again after
                    // sorting.
                    context.setCurrentRecord(it.next());
                    Object key = SortUtil.computeKey(condition);
                    keys.add(new Object[] { key, Integer.valueOf(n++) });
                }
            } finally {
                if (it != null) {
                    it.close();
                }
            }
        }
        Object[] keysArray = keys.toArray(new Object[0]);
        // Arrays.sort on objects is stable, so rows with equal keys keep their input order.
        Arrays.sort(keysArray, SortUtil.createComparator(sortType, sortOrder));
        {
            TableRowList list = DataParserFactory.newTableRowList(context.getInput());
            for (int i=0; i<keysArray.length; i++) {
                Integer index = (Integer) ((Object[])keysArray[i])[1];
                // The position passed is the original 1-based row number, not the sorted rank:
                // keys 30, 10, 20 in ascending order give indices 1, 2, 0 and positions 2, 3, 1.
                setCurrentRecord(list.getRow(index.intValue()), index.intValue() + 1);
                executeBasedOnCurrent();
            }
        }

    }
}
