/*
 * Returns the hour of the day of a date operand as a BigDecimal, with null-ness following the
 * operand and a one-element null input logged when it is null.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

public final class GetHourExpression extends NumberResultExpression {

    private final IExpression value;

    public GetHourExpression(Context context, String[] args) {
        super(context);
        this.value = Parser.parseExpression(context, args[0]);
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public boolean isNull() {
        boolean result = this.value.isNull();

        if (result) {
            log(new Object[]{null}, null);
        }
        return result;
    }

    @Override
    public int getIntValue() {
        return this.getBigDecimalValue().intValue();
    }

    @Override
    protected ExpressionIO<Date, BigDecimal> getDecimalExpressionIO() {
    	Date in = this.value.getDateValue();
    	// HOUR_OF_DAY uses the 24-hour clock, so 3 p.m. gives 15 and midnight gives 0; the hour
    	// follows the default time zone.
    	Calendar c = Calendar.getInstance();
    	c.setTime(in);
        return SingleInputIOBuilder.everything(Date.class, BigDecimal.class)
                .input(in)
                .output(new BigDecimal(c.get(Calendar.HOUR_OF_DAY)))
                .build();
    }

    @Override
    protected String getDisplayName() {
        return Messages.getString("GetHourExpression.DisplayName"); //$NON-NLS-1$
    }

}
