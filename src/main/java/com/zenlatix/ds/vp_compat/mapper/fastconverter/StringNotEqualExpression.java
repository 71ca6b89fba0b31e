/*
 * Negates string equality with the same null options. Each branch returns the opposite of the
 * matching equality branch, except EXCLUDE, which gives false for nulls in both classes.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

public final class StringNotEqualExpression extends BooleanResultExpression {

  private final IExpression left;
  private final IExpression right;
  private NullOption nullOption;

  public StringNotEqualExpression(Context context, String[] arguments) {
    left = Parser.parseExpression(context, arguments[0]);
    right = Parser.parseExpression(context, arguments[1]);
    if (arguments.length == 3) {
      nullOption = NullOption.valueOf(arguments[2]);
    } else {
      nullOption = NullOption.COMPAT;
    }
  }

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
    // CONVERT treats null as "", so null against null or against "" is not unequal.
    case CONVERT:
      if (left.isNull()) {
        if (right.isNull()) {
          return false;
        }
        return !right.getStringValue().equals("");
      }
      if (right.isNull()) {
        return !left.getStringValue().equals("");
      }
      break;
    case EXCLUDE:
      if (left.isNull() || right.isNull()) {
        return false;
      }
      break;
    case UNIQUE:
      // UNIQUE counts null as different from every non-null value but not from another null.
      if (left.isNull()) {
        return !right.isNull();
      }
      if (right.isNull()) {
        return true;
      }
      break;
    case COMPAT:
      // Under COMPAT, a null left side gives false whatever the right side is.
      if (left.isNull()) {
        return false;
      }
      break;
    }
    return !left.getStringValue().equals(right.getStringValue());
  }

}
