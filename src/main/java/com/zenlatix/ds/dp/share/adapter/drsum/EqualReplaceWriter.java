/*
 * Turns the parent's Base64 output into a URL-safe form by character replacement.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

public class EqualReplaceWriter extends Base64Encoder {
  /**
   * The replacements run in this order. No replacement target is also a source, so the order does
   * not change the result; for example, "ab+/==" becomes "ab!|__".
   */
  private final char[][] replaceMap = { { '=', '_' }, { '+', '!' }, { '/', '|' } };

  public EqualReplaceWriter(String input, String encode) {
    super(input, encode);
  }

  /**
   * 親クラスのprocessStringメソッドを呼び出し、replaceCharメソッドで戻り値の置き換えを行う。
   *
   * @return 置き換えを行ったBase64コード
   */
  String encode() {
    String base64code = super.processString();
    base64code = replaceChar(base64code);
    return base64code;
  }

  /**
   * 指定されたBase64コードに対して replaceMap に書かれたルールで文字の置き換えを行う
   *
   * @param replaceValue Base64コード
   * @return 置き換えを行ったBase64コード
   */
  private String replaceChar(String replaceValue) {
    char oldChar = ' ';
    char newChar = ' ';
    for (int i = 0; i < replaceMap.length; i++) {
      oldChar = replaceMap[i][0]; // 置き換えられる文字
      newChar = replaceMap[i][1]; // 置き換える文字
      replaceValue = replaceValue.replace(oldChar, newChar);
    }
    return replaceValue;
  }
}
