/*
 * Yields the rightmost characters of a sub-expression's string, keeping at most the count given as
 * the second argument; it is null exactly when the sub-expression is null.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import org.apache.commons.lang.StringUtils;

public final class RightStringExpression extends StringResultExpression {

  private final IExpression value;

  private final int length;

  public RightStringExpression(Context context, String[] arguments) {
    this.value = Parser.parseExpression(context, arguments[0]);
    // The count is parsed once here, so a non-numeric second argument fails with
    // NumberFormatException while the expression is being built, not when it is evaluated.
    this.length = Integer.parseInt(arguments[1]);
  }

  @Override
  public boolean isNull() {
    return value.isNull();
  }

  @Override
  public String getStringValue() {
    // StringUtils.right keeps the whole string when it is shorter than the count and gives an
    // empty string for a negative count: "abc" with 5 gives "abc", and "abcdef" with 2 gives "ef".
    return StringUtils.right(this.value.getStringValue(), this.length);
  }

}
