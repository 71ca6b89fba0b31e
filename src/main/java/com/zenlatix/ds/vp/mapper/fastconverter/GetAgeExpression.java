/*
 * Computes whole years between a date operand and the current date, subtracting one when the birth
 * month and day have not yet come round this year. Both dates are read through
 * Calendar.getInstance, so the default time zone decides the fields, and only year, month and day
 * of month take part. A date later than now yields zero or a negative number.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

/*
 * 誕生日から現在の年齢を計算する
 * Input:
 *   Date 誕生日
 * Output:
 *   BigDecimal 現在の年齢（歳）
 */
public final class GetAgeExpression extends NumberResultExpression {

    private final IExpression value;

    public GetAgeExpression(Context context, String[] args) {
        super(context);
        this.value = Parser.parseExpression(context, args[0]);
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public boolean isNull() {
        // Null-ness follows the operand, and a one-element null input is logged when it is null.
        boolean result = this.value.isNull();

        if (result) {
            log(new Object[]{null}, null);
        }
        return result;
    }

    @Override
    public int getIntValue() {
        // The age is always a whole number, so intValue loses nothing here.
        return this.getBigDecimalValue().intValue();
    }

    @Override
    protected ExpressionIO<Date, BigDecimal> getDecimalExpressionIO() {

        SingleInputIOBuilder<Date, BigDecimal> builder = SingleInputIOBuilder.everything(Date.class, BigDecimal.class);

        Date in = this.value.getDateValue();

        Calendar birthday = Calendar.getInstance();
        birthday.setTime(in);

        // 現在の年から誕生の年を引く
        Calendar nowDate = Calendar.getInstance();
        // Born on day 20 of month 5 with the current years 24 apart: on day 19 of month 5 the days
        // fall short, giving 24 - 1 = 23; on day 20 the birthday is reached, giving 24. A birthday
        // on February 29 counts as not reached on February 28 of a common year and as reached on
        // March 1, because the month is then greater.
        if (nowDate.get(Calendar.MONTH) >= birthday.get(Calendar.MONTH)) {
            if ((nowDate.get(Calendar.MONTH) != birthday.get(Calendar.MONTH))
                    || (nowDate.get(Calendar.DAY_OF_MONTH) >= birthday.get(Calendar.DAY_OF_MONTH))) {
                // 現在の月が誕生の月より大きい場合、または月が一致かつ現在の日が
                // 誕生の日以上の場合は誕生日を迎えている（以降）場合
                return builder
                        .input(in)
                        .output(new BigDecimal(nowDate.get(Calendar.YEAR) - birthday.get(Calendar.YEAR)))
                        .build();
            } else
                // 現在の月と誕生の月が一致の場合、かつ現在の日が誕生の日より小さい場合は誕生日を迎えていない場合
                return builder
                        .input(in)
                        .output(new BigDecimal(nowDate.get(Calendar.YEAR) - birthday.get(Calendar.YEAR) - 1))
                        .build();
        } else
            // 現在の月が誕生の月より小さい場合は誕生日を迎えていない場合
            return builder
                    .input(in)
                    .output(new BigDecimal(nowDate.get(Calendar.YEAR) - birthday.get(Calendar.YEAR) - 1))
                    .build();
    }

    @Override
    protected String getDisplayName() {
        return Messages.getString("GetAgeExpression.DisplayName"); //$NON-NLS-1$
    }

}
