/*
 * Tests whether one expression's string starts with another's, evaluating both on each call. The
 * result is null when either operand is null, and an empty prefix always gives true.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

public final class StartsWith2Expression extends BooleanResultExpression {

  private final IExpression value;
  private final IExpression substring;

  public StartsWith2Expression(Context context, String[] arguments) {
    value = Parser.parseExpression(context, arguments[0]);
    substring = Parser.parseExpression(context, arguments[1]);
  }

  public boolean isNull() {
    return value.isNull() || substring.isNull();
  }

  public boolean getBooleanValue() {
    return value.getStringValue().startsWith(substring.getStringValue());
  }

}
