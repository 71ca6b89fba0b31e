/*
 * Runs the output expressions once, against at most the first row of the input. Outputs are parsed
 * from the arguments starting at index 0.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.xmlfw.DataParserFactory;

public final class NoLoop extends ExpressionInputLoop {

    public NoLoop(Context context, String[] arguments) {
        super(context, Parser.parseOutputs(context, arguments, 0));
    }

    @Override
    protected void executeImpl() throws Exception {
        // Requires an ExpressionInputConverterContext; any other context fails with
        // ClassCastException.
        ExpressionInputConverterContext context = (ExpressionInputConverterContext)getContext();
        if (context.getInput() != null) {
            TableRowIterator i = null;
            try {
                i = DataParserFactory.newTableRowIterator(context.getInput());
                if (i.hasNext()) {
                    setCurrentRecord(i.next());
                }
            } finally {
                if (i != null) {
                    i.close();
                }
            }
        }

        // Runs even with no input or an empty input, in which case no current record is set here.
        executeBasedOnCurrent();
    }
}
