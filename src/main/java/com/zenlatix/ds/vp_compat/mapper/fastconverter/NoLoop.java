/*
 * Runs the outputs once, with no iteration: at most the first row of the converter's input is
 * taken as the current record before the outputs are evaluated.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.xmlfw.DataParserFactory;

/**
 * A class for no loop
 * 
 * 
 * 
 *
 */
public final class NoLoop extends ExpressionInputLoop {

    public NoLoop(Context context, String[] arguments) {
        super(context, Parser.parseOutputs(context, arguments, 0));
    }

    protected void executeImpl() throws Exception {
        // context
        ExpressionInputConverterContext context = (ExpressionInputConverterContext) getContext();
        
        // use only the first record of the input, if any
        if (context.getInput() != null) {
            TableRowIterator i = null;
            try {
                i = DataParserFactory.newTableRowIterator(context.getInput());
                if (i.hasNext()) {
                    setCurrentRecord(i.next());
                }
            } finally {
                // The row iterator is closed even when reading the first row throws.
                if (i != null) {
                    i.close();
                }
            }
        }

        // This runs even when there is no input or the input is empty, and in that case no record
        // is set here.
        executeBasedOnCurrent();
    }

}
