/*
 * Returns the text after the first occurrence of a literal separator, or "" when the separator is
 * absent; "a=b=c" with "=" gives "b=c".
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

public final class SubstringAfterExpression extends StringResultExpression {

  private final IExpression value;
  private final String substring;

  public SubstringAfterExpression(Context context, String[] arguments) {
    value = Parser.parseExpression(context, arguments[0]);
    substring = arguments[1];
  }

  public boolean isNull() {
    return value.isNull();
  }

  public String getStringValue() {
    String value = this.value.getStringValue();
    // An empty separator matches at index 0, so the whole string is returned.
    final int index = value.indexOf(substring);
    if (index == -1) {
      return "";
    } else {
      return value.substring(index + substring.length());
    }
  }

}
