/*
 * Replaces the month of the first sub-expression's date with a one-based month number from the
 * second sub-expression, using a Calendar in the default time zone and locale. The result is null
 * when either input is null.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.util.Calendar;
import java.util.Date;

public final class SetMonthExpression extends DateResultExpression {

  private final IExpression date;

  private final IExpression month;

  public SetMonthExpression(Context context, String[] arguments) {
    this.date = Parser.parseExpression(context, arguments[0]);
    this.month = Parser.parseExpression(context, arguments[1]);
  }

  @Override
  public boolean isNull() {
    return this.date.isNull() || this.month.isNull();
  }

  @Override
  public Date getDateValue() {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(this.date.getDateValue());
    // Calendar months are zero-based, so 1 is mapped to 0 and 12 to 11. The day is kept, so 31
    // January set to month 2 rolls over into March, and 13 rolls into January of the next year.
    calendar.set(Calendar.MONTH, this.month.getIntValue() - 1);
    return calendar.getTime();
  }

}
