/*
 * Extracts a substring from a one-based start with an optional length, and all three operands are
 * expressions evaluated on each call.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import org.apache.commons.lang.StringUtils;

public final class SubstringExpression extends StringResultExpression {

  private final IExpression value;
  private final IExpression start;
  private IExpression length;

  public SubstringExpression(Context context, String[] arguments) {
    value = Parser.parseExpression(context, arguments[0]);
    start = Parser.parseExpression(context, arguments[1]);
    if (3 <= arguments.length) {
      length = Parser.parseExpression(context, arguments[2]);
    }
  }

  public boolean isNull() {
    // The result is null when any supplied operand is null; length counts only when it was given.
    return (length == null) ? value.isNull() || start.isNull() : value.isNull() || start.isNull() || length.isNull();
  }

  public String getStringValue() {
    if (length != null) {
      // Start is shifted to zero-based for StringUtils.mid, so "abcdef" with start 2 and length 3
      // gives mid(s, 1, 3) = "bcd"; a negative length gives "".
      return StringUtils.mid(value.getStringValue(), start.getIntValue() - 1, length.getIntValue());
    } else {
      return StringUtils.substring(value.getStringValue(), start.getIntValue() - 1);
    }
  }

}
