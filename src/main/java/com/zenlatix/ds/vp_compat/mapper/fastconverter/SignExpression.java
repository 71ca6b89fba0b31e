/*
 * Returns -1, 0 or 1 according to the sign of one sub-expression, in whichever numeric form the
 * caller asks for, with the result type derived from that sub-expression by initType. The result
 * is null exactly when the sub-expression is null.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.math.BigDecimal;

public final class SignExpression extends NumberResultExpression {

  private final IExpression value;

  public SignExpression(Context context, String[] arguments) {
    this.value = Parser.parseExpression(context, arguments[0]);

    initType(new IExpression[] { this.value });
  }

  @Override
  public boolean isNull() {
    return this.value.isNull();
  }

  @Override
  public int getIntValue() {
    // The sign is taken after the sub-expression's own int conversion, so it reflects that
    // converted value rather than the exact number.
    int value = this.value.getIntValue();
    if (value == 0) {
      return 0;
    } else if (0 < value) {
      return 1;
    } else {
      return -1;
    }
  }

  @Override
  public long getLongValue() {
    long value = this.value.getLongValue();
    if (value == 0) {
      return 0;
    } else if (0 < value) {
      return 1;
    } else {
      return -1;
    }
  }

  @Override
  public float getFloatValue() {
    float value = this.value.getFloatValue();
    // -0.0f compares equal to 0, so it gives 0; NaN fails both comparisons and falls through to
    // -1.
    if (value == 0) {
      return 0;
    } else if (0 < value) {
      return 1;
    } else {
      return -1;
    }
  }

  @Override
  public double getDoubleValue() {
    double value = this.value.getDoubleValue();
    // As in the float case, -0.0 gives 0 and NaN gives -1.
    if (value == 0) {
      return 0;
    } else if (0 < value) {
      return 1;
    } else {
      return -1;
    }
  }

  @Override
  public BigDecimal getBigDecimalValue() {
    // signum ignores scale, so 0.00 gives 0 and -0.5 gives -1.
    return new BigDecimal(this.value.getBigDecimalValue().signum());
  }

}
