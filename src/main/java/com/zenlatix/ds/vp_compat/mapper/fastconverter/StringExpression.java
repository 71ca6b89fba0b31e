/*
 * Passes another expression's string and null state straight through. Extending
 * StringResultExpression gives it the string type code and numeric getters that parse its text.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

public final class StringExpression extends StringResultExpression {

  private final IExpression value;

  public StringExpression(Context context, String[] arguments) {
    value = Parser.parseExpression(context, arguments[0]);
  }

  public boolean isNull() {
    return value.isNull();
  }

  public String getStringValue() {
    return value.getStringValue();
  }

}
