/*
 * Rounds the numeric result of one sub-expression, taking its result type from
 * Parser.calculateMaxNumberType. When that type is 6, every getter rounds the BigDecimal value
 * half-up to the optional scale from the second argument. For any other type, every getter rounds
 * the double value to a whole number with Math.round and ignores the scale.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class RoundExpression extends NumberResultExpression {

  private final IExpression value;

  private int specifiedScale;

  public RoundExpression(Context context, String[] arguments) {
    value = Parser.parseExpression(context, arguments[0]);

    initType(Parser.calculateMaxNumberType(new IExpression[] { value },
        5));
    // The scale argument is optional; without it, values of type 6 are rounded to whole numbers.
    if (2 <= arguments.length) {
      specifiedScale = Integer.parseInt(arguments[1]);
    } else {
      specifiedScale = 0;
    }
  }

  @Override
  public boolean isNull() {
    return value.isNull();
  }

  @Override
  public int getIntValue() {
    switch (getType()) {
    case 6:
      return toBigDecimal().intValue();
    default:
      // Math.round rounds halves toward positive infinity, so -2.5 gives -2 here, while the type-6
      // path gives -3. The cast to int truncates a long that is outside the int range.
      return (int) Math.round(value.getDoubleValue());
    }
  }

  @Override
  public long getLongValue() {
    switch (getType()) {
    case 6:
      return toBigDecimal().longValue();
    default:
      return Math.round(value.getDoubleValue());
    }
  }

  @Override
  public float getFloatValue() {
    switch (getType()) {
    case 6:
      return toBigDecimal().floatValue();
    default:
      return Math.round(value.getDoubleValue());
    }
  }

  @Override
  public double getDoubleValue() {
    switch (getType()) {
    case 6:
      return toBigDecimal().doubleValue();
    default:
      return Math.round(value.getDoubleValue());
    }
  }

  @Override
  public BigDecimal getBigDecimalValue() {
    switch (getType()) {
    case 6:
      return toBigDecimal();
    default:
      // This rounds the double to a whole number, like the other getters.
      return BigDecimal.valueOf(Math.round(value.getDoubleValue()));
    }
  }

  private BigDecimal toBigDecimal() {
    // HALF_UP rounds halves away from zero: 2.345 at scale 2 gives 2.35, and -2.5 at scale 0 gives
    // -3.
    return value.getBigDecimalValue().setScale(specifiedScale,
        RoundingMode.HALF_UP);
  }
}
