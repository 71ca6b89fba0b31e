/*
 * Compares two expressions' strings for exact, case-sensitive equality. An optional third argument
 * chooses how nulls behave and defaults to COMPAT.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

public final class StringEqualExpression extends BooleanResultExpression {

  private final IExpression left;
  private final IExpression right;
  private NullOption nullOption;

  public StringEqualExpression(Context context, String[] arguments) {
    left = Parser.parseExpression(context, arguments[0]);
    right = Parser.parseExpression(context, arguments[1]);
    if (arguments.length == 3) {
      nullOption = NullOption.valueOf(arguments[2]);
    } else {
      nullOption = NullOption.COMPAT;
    }
  }

  /**
   * Only the default branch, which covers COMPAT, can report null, and only when exactly one side
   * is null. EXCEPTION throws instead, naming the first or second operand.
   */
  public boolean isNull() {
    switch (nullOption) {
    case CONVERT:
    case EXCLUDE:
    case UNIQUE:
      return false;
    case EXCEPTION:
      if (left.isNull()) {
        throw new CalculationException(this, "first");
      }
      if (right.isNull()) {
        throw new CalculationException(this, "second");
      }
      return false;
    default:
      return left.isNull() != right.isNull();
    }
  }

  public boolean getBooleanValue() {
    switch (nullOption) {
    // CONVERT treats null as "", so null equals null and null equals "".
    case CONVERT:
      if (left.isNull()) {
        if (right.isNull()) {
          return true;
        }
        return right.getStringValue().equals("");
      }
      if (right.isNull()) {
        return left.getStringValue().equals("");
      }
      break;
    // EXCLUDE gives false whenever either side is null, even if both are.
    case EXCLUDE:
      if (left.isNull() || right.isNull()) {
        return false;
      }
      break;
    // UNIQUE treats null as a value of its own that equals only another null.
    case UNIQUE:
      if (left.isNull()) {
        return right.isNull();
      }
      if (right.isNull()) {
        return false;
      }
      break;
    case COMPAT:
      // Under COMPAT, a null left side gives true whatever the right side is.
      if (left.isNull()) {
        return true;
      }
      break;
    }
    return left.getStringValue().equals(right.getStringValue());
  }

}
