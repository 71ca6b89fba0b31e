/*
 * Walks the table rows of the context's input and runs the child outputs for each row whose
 * condition is non-null and true. The condition comes from arguments[0], and the outputs are
 * parsed from the same array. Rows are numbered from 1, and the row iterator is closed even when
 * execution throws.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.xmlfw.DataParserFactory;

public class IfLoop extends ExpressionInputLoop {

    /*input*/
    private final IExpression condition;

    public IfLoop(final Context context, final String[] arguments) {
        // Parser.parseOutputs is given 1, while arguments[0] is parsed below as the condition.
        super(context, Parser.parseOutputs(context, arguments, 1));
        this.condition = Parser.parseExpression(context, arguments[0]);
    }

    @Override
    protected void executeImpl() throws Exception {
        // The context must be an ExpressionInputConverterContext, or this cast throws
        // ClassCastException.
        final ExpressionInputConverterContext context = (ExpressionInputConverterContext) this.getContext();
        final IExpression condition = this.condition;
        TableRowIterator i = null;
        try {
            // Positions start at 1 and advance for every row, including rows that fail the
            // condition. For example, three rows get positions 1, 2 and 3.
            int position = 1;
            i = DataParserFactory.newTableRowIterator(context.getInput());
            while (i.hasNext()) {
                this.setCurrentRecord(i.next(), position++);
                // isNull is checked first, so getBooleanValue is never called for a null
                // condition, and a null condition skips the row just as false does.
                if (!condition.isNull() && condition.getBooleanValue()) {
                    this.executeBasedOnCurrent();
                }
            }
        } finally {
            // i stays null if newTableRowIterator threw, and that case skips close.
            if (i != null) {
                i.close();
            }
        }
    }

}
