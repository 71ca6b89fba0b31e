/*
 * Replaces the second of the first sub-expression's date with the integer from the second
 * sub-expression, using a Calendar in the default time zone and locale. The result is null when
 * either input is null.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.util.Calendar;
import java.util.Date;

public final class SetSecondExpression extends DateResultExpression {

  private final IExpression date;

  private final IExpression second;

  public SetSecondExpression(Context context, String[] arguments) {
    this.date = Parser.parseExpression(context, arguments[0]);
    this.second = Parser.parseExpression(context, arguments[1]);
  }

  @Override
  public boolean isNull() {
    return this.date.isNull() || this.second.isNull();
  }

  @Override
  public Date getDateValue() {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(this.date.getDateValue());
    // A lenient Calendar carries out-of-range seconds into the minute: 60 becomes second 0 of the
    // next minute, and -1 becomes second 59 of the previous minute.
    calendar.set(Calendar.SECOND, this.second.getIntValue());
    return calendar.getTime();
  }

}
