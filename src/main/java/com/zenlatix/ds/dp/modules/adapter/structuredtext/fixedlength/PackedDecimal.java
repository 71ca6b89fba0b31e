/*
 * Converts decimal numbers to and from packed decimal bytes, which hold two digits per byte with
 * an optional sign nibble. The sign type, its position and the plus and minus nibbles come from
 * the BinaryCodedDecimal superclass. encode turns a numeric string into the unscaled digit string
 * and packs it nibble by nibble, then ORs the sign nibble into the first or last byte. decode
 * reads the sign through isNegative, collects every nibble except the sign nibble, and scales the
 * result. getPrecision reports how many digits a field of a given byte length can hold.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength;

import java.math.BigDecimal;

/**
 * 圧縮10進数のエンコード・デコードを担います。
 *
 */
public class PackedDecimal extends BinaryCodedDecimal {
  /**
   * コンストラクタ
   */
  public PackedDecimal() {
  }

  /**
   * コンストラクタ
   * @param type 符号の種類
   * @param plus 正記号に充てるニブル
   * @param minus 負記号に充てるニブル
   */
  public PackedDecimal(SignType type, byte plus, byte minus) {
    super(type, plus, minus);
  }

  /* (非 Javadoc)
   * @see com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.BinaryCodedDecimal#decode(byte[], int)
   */
  public BigDecimal decode(byte[] coded, int scale)
    throws NumberFormatException {
    if (coded == null)
      throw new IllegalArgumentException("coded is null");
    if (scale < 0)
      throw new IllegalArgumentException("scale is less than 0");

    StringBuffer buf = new StringBuffer();
    if (isNegative(coded))
      buf.append("-");

    // A separated sign takes a whole byte of its own, so spos and epos leave the first byte
    // (leading sign) or the last byte (trailing sign) out of the loop.
    int spos = isLeading() && isSeparated() ? 1 : 0;
    int epos = isTrailing() && isSeparated() ? coded.length - 1 : coded.length;
    // When the sign is not separated, it shares a byte with digits. The high nibble of the first
    // byte is skipped for a leading sign, and the low nibble of the last byte for a trailing sign.
    for (int i = spos; i < epos; i++) {
      // 符号ニブルはSKIP
      if (i != spos || !isLeading() || isSeparated()) {
        // 上位ニブルデコード
        byte digit = getHigherNibble(coded[i]);
        if (digit < 0 || digit > 9)
          throw new NumberFormatException(
            "0x" + Integer.toHexString(digit) + " is not a digit");
        buf.append("" + digit);
      }

      // 符号ニブルはSKIP
      if (i != epos - 1 || !isTrailing() || isSeparated()) {
        // 下位ニブルデコード
        byte digit = getLowerNibble(coded[i]);
        if (digit < 0 || digit > 9)
          throw new NumberFormatException(
            "0x" + Integer.toHexString(digit) + " is not a digit");
        buf.append("" + digit);
      }
    }

    // The unscaled digits become a BigDecimal and the decimal point is moved by scale. For
    // example, digits "12345" with scale 2 give 123.45. Padding zero nibbles only add leading
    // zeros, which do not change the value.
    return new BigDecimal(buf.toString()).movePointLeft(scale);
  }

  /* (非 Javadoc)
   * @see com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.BinaryCodedDecimal#encode(java.lang.String, int, int)
   */
  public byte[] encode(String val, int precision, int scale)
    throws NumberFormatException {
    if (val == null)
      throw new IllegalArgumentException("val is null");
    if (precision <= 0)
      throw new IllegalArgumentException("precision should be greater than 0");
    if (scale < 0)
      throw new IllegalArgumentException("scale should be greater than 0");
    if (precision < scale)
      throw new IllegalArgumentException("scale is larger than precision");

    boolean isNegative = val.startsWith("-");
    if (getSignType() == SignType.NONE && isNegative)
      throw new NumberFormatException(
        "Though sign type is NONE, negative value is found: ["
          + val
          + "]");

    String unscaled = unscaledValue(val, precision, scale);
    int unscaledLen = unscaled.length();
    // 符号なしの場合
    int bPos = 0;
    int bLen = 0;
    // bPos is the nibble index where the first digit goes, chosen so that the digits end exactly
    // where the sign or the end of the array begins. Unsigned "123" gives bPos 1 and bLen 2,
    // producing 0x01 0x23.
    if (getSignType() == SignType.NONE) {
      bPos = unscaledLen % 2;
      bLen = (unscaledLen + 1) / 2;
    }
    // 符号あり + 桁数が偶数の場合
    else if (unscaledLen % 2 == 0) {
      // With an even digit count, a leading sign leaves nibble 0 for the sign and nibble 1 as zero
      // padding, so bPos is 2. Trailing and separated gives bPos 0, with the last byte holding
      // only the sign. Trailing and combined gives bPos 1, so "1234" becomes 0x01 0x23 0x4S.
      bPos = isLeading() ? 2 : isSeparated() ? 0 : 1;
      bLen = unscaledLen / 2 + 1;
    }
    // 符号あり + 桁数が奇数の場合
    else {
      if (isSeparated()) {
        // With an odd digit count, "123" separated and leading starts at nibble 3: S0 01 23.
        // Separated and trailing starts at nibble 1: 01 23 0S.
        bPos = isLeading() ? 3 : 1;
      } else {
        // Combined and leading puts the first digit beside the sign: S1 23. Combined and trailing
        // fills from nibble 0: 12 3S.
        bPos = isLeading() ? 1 : 0;
      }
      bLen = (unscaledLen + 1) / 2 + (isSeparated() ? 1 : 0);
    }

    byte[] b = new byte[bLen];
    // エンコード
    for (int i = 0; i < unscaledLen; i++) {
      int digit = Character.digit(unscaled.charAt(i), 10);
      // An even nibble index fills the high half of byte bPos/2 and an odd index fills the low
      // half. This relies on the new array being all zero so that the OR operations do not mix.
      b[bPos / 2] |= bPos % 2 == 0 ? digit << 4 : digit;
      bPos++;
    }

    if (getSignType() != SignType.NONE) {
      if (isLeading()) {
        // The layouts above leave the sign nibble zero, so ORing the plus or minus nibble into the
        // high half of byte 0 or the low half of the last byte fills it without disturbing any
        // digit.
        b[0] |= (isNegative ? getMinusNibble() : getPlusNibble()) << 4;
      } else {
        b[bLen - 1] |= isNegative ? getMinusNibble() : getPlusNibble();
      }
    }

    return b;
  }

  /* (非 Javadoc)
   * @see com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.BinaryCodedDecimal#isNegative(byte[])
   */
  public boolean isNegative(byte[] coded) throws NumberFormatException {
    if (coded == null)
      throw new IllegalArgumentException("coded is null");
    if (getSignType() == SignType.NONE)
      return false;

    // 符号の位置から符号ニブルを取得する
    byte signNibble =
      isLeading()
        ? getHigherNibble(coded[0])
        : getLowerNibble(coded[coded.length - 1]);

    if (signNibble == getMinusNibble())
      return true;
    if (signNibble == getPlusNibble())
      return false;

    throw new NumberFormatException(
      "sign nibble is not found: " + toBinaryString(signNibble, 4, 4));
  }

  /* (非 Javadoc)
   * @see com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.BinaryCodedDecimal#getPrecision(int)
   */
  public int getPrecision(int length) {
    // A separated sign costs one whole byte, a combined sign costs one nibble, and no sign costs
    // nothing. For a length of 3 this gives 4, 5 or 6 digits respectively.
    return isSeparated()
      ? (length - 1) * 2
      : (length * 2 - (getSignType() == SignType.NONE ? 0 : 1));
  }
}
