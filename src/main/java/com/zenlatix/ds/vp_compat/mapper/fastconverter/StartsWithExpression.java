/*
 * Tests whether an expression's string starts with a literal prefix taken verbatim from the
 * arguments. An optional third argument chooses the null handling and defaults to COMPAT.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

public final class StartsWithExpression extends BooleanResultExpression {

  private final IExpression value;
  private final String substring;
  private NullOption nullOption;

  public StartsWithExpression(Context context, String[] arguments) {
    value = Parser.parseExpression(context, arguments[0]);
    substring = arguments[1];

    if (arguments.length == 3) {
      // NullOption.valueOf needs the exact constant name and throws IllegalArgumentException for
      // anything else.
      nullOption = NullOption.valueOf(arguments[2]);
    } else {
      nullOption = NullOption.COMPAT;
    }
  }

  public boolean isNull() {
    switch (nullOption) {
    case CONVERT:
    case UNIQUE:
      return false;
    case EXCEPTION:
      if (value.isNull()) {
        throw new CalculationException(this, "value");
      }
      return false;
    default:
      return value.isNull();
    }
  }

  public boolean getBooleanValue() {
    switch (nullOption) {
    case CONVERT:
      // CONVERT treats a null value as the empty string, so only an empty prefix matches. A
      // non-null value falls through the UNIQUE check, which passes, and on to the prefix test.
      if (value.isNull()) {
        return substring.equals("");
      }
    case UNIQUE:
      if (value.isNull()) {
        return false;
      }
    }
    return value.getStringValue().startsWith(substring);
  }

}
