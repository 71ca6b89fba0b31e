/*
 * Replaces the day of month of the first sub-expression's date with the integer from the second
 * sub-expression, using a Calendar in the default time zone and locale. The result is null when
 * either input is null.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.util.Calendar;
import java.util.Date;

public final class SetDateExpression extends DateResultExpression {

  private final IExpression date;

  private final IExpression day;

  public SetDateExpression(Context context, String[] arguments) {
    this.date = Parser.parseExpression(context, arguments[0]);
    this.day = Parser.parseExpression(context, arguments[1]);
  }

  @Override
  public boolean isNull() {
    return this.date.isNull() || this.day.isNull();
  }

  @Override
  public Date getDateValue() {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(this.date.getDateValue());
    // Calendar is lenient by default, so an out-of-range day rolls over: day 31 in April becomes 1
    // May, and day 0 becomes the last day of the previous month.
    calendar.set(Calendar.DAY_OF_MONTH, this.day.getIntValue());
    return calendar.getTime();
  }

}
