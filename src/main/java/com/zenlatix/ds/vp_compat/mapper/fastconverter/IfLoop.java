/*
 * Runs its child outputs once for each table row of the context input whose condition is true.
 * args[0] is the condition, and the remaining args are parsed as the child outputs.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.xmlfw.DataParserFactory;

public class IfLoop extends ExpressionInputLoop {
    private final IExpression condition;

    public IfLoop(Context context, String[] args) {
        super(context, Parser.parseOutputs(context, args, 1));

        this.condition = Parser.parseExpression(context, args[0]);
    }

    protected void executeImpl() throws Exception {
        ExpressionInputConverterContext pc = (ExpressionInputConverterContext) getContext();
        IExpression condition = this.condition;
        TableRowIterator i = null;
        try {
            // Row positions are 1-based: the first record is set with position 1.
            int pos = 1;
            i = DataParserFactory.newTableRowIterator(pc.getInput());
            while (i.hasNext()) {
                setCurrentRecord(i.next(), pos++);

                // The current record is set before the condition is tested; a null condition skips
                // the row just as false does.
                if (!condition.isNull() && condition.getBooleanValue()) {
                    executeBasedOnCurrent();
                }
            }
        } finally {
            if (i != null) {
                i.close();
            }
        }
    }
}
