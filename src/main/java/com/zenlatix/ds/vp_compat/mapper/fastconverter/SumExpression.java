/*
 * Adds numeric values into running totals kept per type and returns the total converted to the
 * requested numeric type, optionally rescaling a BigDecimal total. The totals live in
 * SumExpressionImplementer, which createImplementer supplies. The getters read it back through
 * getRequiredImplementer, choose the field that matches getType() and convert it. Scaling applies
 * only when the type code is 6 and the scaling mode is SPECIFIED. The result stays null until a
 * non-null value has been added.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class SumExpression extends CollectionExpression {

  private RoundingMode roundingMode;

  private int scalingMode;
  private static final int SCALING_DEFAULT = 0;
  private static final int SCALING_SPECIFIED = 1;

  private int specifiedScale;

  public SumExpression(Context context, String[] arguments) {
    super(context, arguments);
    // Arguments from index 2 on are optional: a RoundingMode constant name, then DEFAULT or
    // SPECIFIED, then an integer scale. Any other scaling word leaves scalingMode at 0, which
    // equals SCALING_DEFAULT. SPECIFIED without a fifth argument scales to 0 decimal places.
    if (3 <= arguments.length) {
      this.roundingMode = RoundingMode.valueOf(arguments[2]);
      String scalingModeString = 4 <= arguments.length ? arguments[3] : null;
      if ("DEFAULT".equals(scalingModeString)) {
        this.scalingMode = SCALING_DEFAULT;
      } else if ("SPECIFIED".equals(scalingModeString)) {
        this.scalingMode = SCALING_SPECIFIED;
      }
      if (5 <= arguments.length) {
        this.specifiedScale = Integer.parseInt(arguments[4]);
      }
    } else {
      // With only two arguments, DOWN is stored, but it has no effect because DEFAULT scaling
      // never rounds.
      this.roundingMode = RoundingMode.DOWN;
      this.scalingMode = SCALING_DEFAULT;
    }
  }

  public boolean isNull() {
    return getConcreteRequiredImplementer().isNull;
  }

  public int getIntValue() {
    final SumExpressionImplementer required = getConcreteRequiredImplementer();
    // Casts from long keep the low 32 bits, and casts from float and double truncate toward zero,
    // so 2.9 gives 2 and -2.9 gives -2.
    switch (getType()) {
    case 2:
      return required.intValue;
    case 3:
      return (int) required.longValue;
    case 4:
      return (int) required.floatValue;
    case 5:
      return (int) required.doubleValue;
    case 6:
      return scale(required.bigDecimalValue).intValue();
    default:
      // Type codes outside 2 to 6 throw CannotConvertException with the actual and the requested
      // codes.
      throw new CannotConvertException(this, getType(), 2);
    }
  }

  public long getLongValue() {
    final SumExpressionImplementer required = getConcreteRequiredImplementer();
    switch (getType()) {
    case 2:
      return required.intValue;
    case 3:
      return required.longValue;
    case 4:
      return (long) required.floatValue;
    case 5:
      return (long) required.doubleValue;
    case 6:
      return scale(required.bigDecimalValue).longValue();
    default:
      throw new CannotConvertException(this, getType(), 3);
    }
  }

  public float getFloatValue() {
    final SumExpressionImplementer required = getConcreteRequiredImplementer();
    switch (getType()) {
    case 2:
      return required.intValue;
    case 3:
      return required.longValue;
    case 4:
      return required.floatValue;
    case 5:
      return (float) required.doubleValue;
    case 6:
      return scale(required.bigDecimalValue).floatValue();
    default:
      throw new CannotConvertException(this, getType(), 4);
    }
  }

  public double getDoubleValue() {
    final SumExpressionImplementer required = getConcreteRequiredImplementer();
    switch (getType()) {
    case 2:
      return required.intValue;
    case 3:
      return required.longValue;
    case 4:
      return required.floatValue;
    case 5:
      return required.doubleValue;
    case 6:
      return scale(required.bigDecimalValue).doubleValue();
    default:
      throw new CannotConvertException(this, getType(), 5);
    }
  }

  public BigDecimal getBigDecimalValue() {
    final SumExpressionImplementer required = getConcreteRequiredImplementer();
    switch (getType()) {
    case 2:
      return new BigDecimal(required.intValue);
    case 3:
      return new BigDecimal(required.longValue);
    case 4:
      // new BigDecimal(float) keeps the exact binary value, so a float total of 0.1 becomes
      // 0.100000001490116119384765625.
      return new BigDecimal(required.floatValue);
    case 5:
      return new BigDecimal(required.doubleValue);
    case 6:
      return scale(required.bigDecimalValue);
    default:
      throw new CannotConvertException(this, getType(), 6);
    }
  }

  protected Implementer createImplementer() {
    return new SumExpressionImplementer();
  }

  private SumExpressionImplementer getConcreteRequiredImplementer() {
    return (SumExpressionImplementer) getRequiredImplementer();
  }

  private BigDecimal scale(BigDecimal original) {
    switch (scalingMode) {
    case SCALING_SPECIFIED:
      // A total of 2.345 with HALF_UP and scale 2 gives 2.35; with DOWN it gives 2.34.
      return original.setScale(specifiedScale, roundingMode);
    default:
      return original;
    }
  }

  // ----------------------------------------------------------------
  private static class SumExpressionImplementer implements Implementer {

    /**
     * Starts true and turns false on the first non-null value of any type. handleNull does
     * nothing, so an empty or all-null collection stays null.
     */
    private boolean isNull = true;
    private int intValue;
    private long longValue;
    private float floatValue;
    private double doubleValue;
    /**
     * Starts at 0 so add needs no null check, and BigDecimal.add keeps the larger scale, so 1.5
     * plus 2.25 gives 3.75.
     */
    private BigDecimal bigDecimalValue = new BigDecimal(0);

    public void handleNull() {
    }

    public void handleData() {
    }

    public void handleInt(int value) {
      isNull = false;
      // int addition wraps on overflow, so Integer.MAX_VALUE plus 1 gives Integer.MIN_VALUE.
      intValue += value;
    }

    public void handleLong(long value) {
      isNull = false;
      longValue += value;
    }

    public void handleFloat(float value) {
      isNull = false;
      floatValue += value;
    }

    public void handleDouble(double value) {
      isNull = false;
      doubleValue += value;
    }

    public void handleBigDecimal(BigDecimal value) {
      isNull = false;
      bigDecimalValue = bigDecimalValue.add(value);
    }

  }

}
