/*
 * Tests whether one expression's string value ends with another expression's value; the result is
 * null when either one is null, and an empty suffix always gives true.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

public final class EndsWith2Expression extends BooleanResultExpression {

  private final IExpression value;
  private final IExpression substring;

  public EndsWith2Expression(Context context, String[] arguments) {
    super(context);
    this.value = Parser.parseExpression(context, arguments[0]);
    this.substring = Parser.parseExpression(context, arguments[1]);
  }

  public boolean isNull() {
    final boolean isNull = this.value.isNull() || this.substring.isNull();
    if (isNull) {
      log(null);
    }
    return isNull;
  }

  public boolean getBooleanValue() {
    final String v = this.value.getStringValue();
    // Only the tested value is logged as input; the suffix is not logged.
    final boolean result = v.endsWith(this.substring.getStringValue());
    log(new String[] { v }, result);
    return result;
  }

  protected String getDisplayName() {
    return Messages.getString("EndsWith2Expression.DisplayName");
  }

}
