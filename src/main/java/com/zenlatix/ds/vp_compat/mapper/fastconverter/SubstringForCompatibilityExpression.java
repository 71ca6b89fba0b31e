/*
 * Extracts a substring between zero-based begin and end positions parsed once from literal
 * arguments, where a negative end means the rest of the string.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import org.apache.commons.lang.StringUtils;

public final class SubstringForCompatibilityExpression extends StringResultExpression {

  private final IExpression value;
  private int begin;
  private final int end;

  public SubstringForCompatibilityExpression(Context context, String[] arguments) {
    value = Parser.parseExpression(context, arguments[0]);
    // Integer.parseInt throws NumberFormatException during construction for text that is not an
    // integer.
    begin = Integer.parseInt(arguments[1]);
    end = Integer.parseInt(arguments[2]);
  }

  public boolean isNull() {
    return value.isNull();
  }

  public String getStringValue() {
    // A negative begin is reset to 0 in the field itself on the first evaluation.
    if (this.begin < 0) {
      this.begin = 0;
    }
    if (this.end < 0) {
      return StringUtils.substring(value.getStringValue(), this.begin);
    } else {
      // StringUtils.substring clamps end to the string length and returns "" when begin is past
      // end; "abcdef" with 1 and 3 gives "bc".
      return StringUtils.substring(value.getStringValue(), this.begin, this.end);
    }
  }

}
