/*
 * Returns the text before the first occurrence of a literal separator, or "" when the separator is
 * absent; "a=b=c" with "=" gives "a".
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

public final class SubstringBeforeExpression extends StringResultExpression {

  private final IExpression value;
  private final String substring;

  public SubstringBeforeExpression(Context context, String[] arguments) {
    value = Parser.parseExpression(context, arguments[0]);
    substring = arguments[1];
  }

  public boolean isNull() {
    return value.isNull();
  }

  public String getStringValue() {
    String value = this.value.getStringValue();
    // An empty separator matches at index 0 and gives "".
    final int index = value.indexOf(substring);
    if (index == -1) {
      return "";
    } else {
      return value.substring(0, index);
    }
  }

}
