/*
 * Replaces the year of the first sub-expression's date with the integer from the second
 * sub-expression, using a Calendar in the default time zone and locale. The result is null when
 * either input is null.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.util.Calendar;
import java.util.Date;

public final class SetYearExpression extends DateResultExpression {

  private final IExpression date;

  private final IExpression year;

  public SetYearExpression(Context context, String[] arguments) {
    this.date = Parser.parseExpression(context, arguments[0]);
    this.year = Parser.parseExpression(context, arguments[1]);
  }

  @Override
  public boolean isNull() {
    return this.date.isNull() || this.year.isNull();
  }

  @Override
  public Date getDateValue() {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(this.date.getDateValue());
    // Month and day are kept, so a 29 February moved into a non-leap year rolls over to 1 March
    // under the lenient Calendar.
    calendar.set(Calendar.YEAR, this.year.getIntValue());
    return calendar.getTime();
  }

}
