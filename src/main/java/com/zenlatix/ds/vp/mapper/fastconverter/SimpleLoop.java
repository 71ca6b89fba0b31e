/*
 * Runs the loop body once for each row of the context's input table, in input order, with outputs
 * parsed from all arguments starting at index 0. Each row is made current together with its
 * 1-based position before executeBasedOnCurrent runs, and the row iterator is closed even if the
 * body throws.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.xmlfw.DataParserFactory;

/**
 * 表の繰り返し
 *
 *
 */
public final class SimpleLoop extends ExpressionInputLoop {

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param arguments コンバータの引数
     */
    public SimpleLoop(Context context, String[] arguments) {
        super(context, Parser.parseOutputs(context, arguments, 0));
    }

    @Override
    protected void executeImpl() throws Exception {

        ExpressionInputConverterContext context = (ExpressionInputConverterContext) getContext();

        TableRowIterator i = null;
        try {
        	int position = 1;
            i = DataParserFactory.newTableRowIterator(context.getInput());
            while (i.hasNext()) {
                setCurrentRecord(i.next(), position++);
                executeBasedOnCurrent();

            }
        } finally {
            if (i != null) {
                i.close();
            }
        }
    }
}
