/*
 * Replaces the minute of the first sub-expression's date with the integer from the second
 * sub-expression, using a Calendar in the default time zone and locale. The result is null when
 * either input is null.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.util.Calendar;
import java.util.Date;

public final class SetMinuteExpression extends DateResultExpression {

  private final IExpression date;

  private final IExpression minute;

  public SetMinuteExpression(Context context, String[] arguments) {
    this.date = Parser.parseExpression(context, arguments[0]);
    this.minute = Parser.parseExpression(context, arguments[1]);
  }

  @Override
  public boolean isNull() {
    return this.date.isNull() || this.minute.isNull();
  }

  @Override
  public Date getDateValue() {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(this.date.getDateValue());
    // A lenient Calendar carries out-of-range minutes into the hour: 60 becomes minute 0 of the
    // next hour, and 75 becomes minute 15 of the next hour.
    calendar.set(Calendar.MINUTE, this.minute.getIntValue());
    return calendar.getTime();
  }

}
