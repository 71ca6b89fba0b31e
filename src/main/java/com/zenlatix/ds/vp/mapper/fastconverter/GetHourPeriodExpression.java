/*
 * Computes a period between two date operands through DataSpider.getHourPeriod and wraps it as a
 * BigDecimal, recording both dates through a two-input IO builder. The result is null when either
 * operand is null, and the check short-circuits so end is not asked once start is null.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;
import java.util.Date;

public final class GetHourPeriodExpression extends NumberResultExpression {

    private final IExpression start;

    private final IExpression end;

    public GetHourPeriodExpression(Context context, String[] args) {
        super(context);
        this.start = Parser.parseExpression(context, args[0]);
        this.end   = Parser.parseExpression(context, args[1]);
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public boolean isNull() {
        boolean result = this.start.isNull() || this.end.isNull();

        if (result) {
            // Two-input expressions log a plain null rather than a one-element array of null
            // inputs.
            log(null);
        }
        return result;
    }

    @Override
    public int getIntValue() {
        return this.getBigDecimalValue().intValue();
    }

    @Override
    protected ExpressionIO<Date, BigDecimal> getDecimalExpressionIO() {
        // start is always passed first and end second, so swapping the two arguments swaps the
        // call's arguments.
        Date left  = this.start.getDateValue();
        Date right = this.end.getDateValue();

        return DoubleInputsIOBuilder.everything(Date.class, BigDecimal.class)
                .left(left)
                .right(right)
                .output(new BigDecimal(DataSpider.getHourPeriod(left, right)))
                .build();
    }

    @Override
    protected String getDisplayName() {
        return Messages.getString("GetHourPeriodExpression.DisplayName"); //$NON-NLS-1$
    }


}
