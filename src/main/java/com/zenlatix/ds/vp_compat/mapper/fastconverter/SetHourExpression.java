/*
 * Replaces the hour of the first sub-expression's date with the integer from the second
 * sub-expression, using a Calendar in the default time zone and locale. The result is null when
 * either input is null.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.util.Calendar;
import java.util.Date;

public final class SetHourExpression extends DateResultExpression {

  private final IExpression date;

  private final IExpression hour;

  public SetHourExpression(Context context, String[] arguments) {
    this.date = Parser.parseExpression(context, arguments[0]);
    this.hour = Parser.parseExpression(context, arguments[1]);
  }

  @Override
  public boolean isNull() {
    return this.date.isNull() || this.hour.isNull();
  }

  @Override
  public Date getDateValue() {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(this.date.getDateValue());
    // HOUR_OF_DAY uses the 0–23 range. A lenient Calendar turns 24 into 00:00 of the next day and
    // -1 into 23:00 of the previous day.
    calendar.set(Calendar.HOUR_OF_DAY, this.hour.getIntValue());
    return calendar.getTime();
  }

}
