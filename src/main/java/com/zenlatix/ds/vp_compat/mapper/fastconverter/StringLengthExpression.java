/*
 * Returns the length of an expression's string as a number, recomputed on every getter call, and
 * is null when that string is null.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.math.BigDecimal;

public final class StringLengthExpression extends NumberResultExpression {

  private final IExpression value;

  public StringLengthExpression(Context context, String[] arguments) {
    value = Parser.parseExpression(context, arguments[0]);
    // Registers type code 2 with the base class through initType.
    initType(2);
  }

  public boolean isNull() {
    return value.isNull();
  }

  public int getIntValue() {
    // String.length counts UTF-16 units, so a character outside the Basic Multilingual Plane
    // counts as 2.
    return value.getStringValue().length();
  }

  public long getLongValue() {
    return value.getStringValue().length();
  }

  public float getFloatValue() {
    return value.getStringValue().length();
  }

  public double getDoubleValue() {
    return value.getStringValue().length();
  }

  public BigDecimal getBigDecimalValue() {
    return new BigDecimal(value.getStringValue().length());
  }

}
