/*
 * Returns the day of the month, 1 to 31, of a date operand as a BigDecimal, with null-ness
 * following the operand and a one-element null input logged when it is null.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

/*
 * 日付から月内の日を取得する
 * Input:
 *   Date 日付
 * Output:
 *   BigDecimal 日
 */
public final class GetDateExpression extends NumberResultExpression {

    private final IExpression value;

    public GetDateExpression(Context context, String[] args) {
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
    	// Calendar.getInstance uses the default time zone, so the same instant can give a
    	// different day under a different zone setting.
    	Calendar c = Calendar.getInstance();
    	c.setTime(in);
        return SingleInputIOBuilder.everything(Date.class, BigDecimal.class)
                .input(in)
                .output(new BigDecimal(c.get(Calendar.DAY_OF_MONTH)))
                .build();
    }

    @Override
    protected String getDisplayName() {
        return Messages.getString("GetDateExpression.DisplayName"); //$NON-NLS-1$
    }

}
