/*
 * Converts decimal numbers to and from zoned decimal bytes, which hold one digit per byte with a
 * zone nibble in the high half. The sign, when present, replaces the zone nibble of the first or
 * last byte, or occupies a separate byte. The zone must be a valid nibble and can be derived from
 * a charset with getZoneNibble. encode writes the unscaled digits as zone/digit bytes and then
 * overwrites the sign nibble. decode checks the zones and digits and scales the result. isNegative
 * and getPrecision rely on the same layout.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength;

import com.zenlatix.ds.common.fw.Assert;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;

/**
 * ゾーン10進数のエンコード・デコードを担います。
 *
 */
public class ZonedDecimal extends BinaryCodedDecimal {
  /** ゾーンニブル */
  private final byte zone;

  /**
   * コンストラクタ
   * @param zone ゾーンに充てるニブル
   */
  public ZonedDecimal(byte zone) {
    // Both constructors reject a zone outside the nibble range, so encode can shift it into the
    // high half without spilling into other bits.
    if (!isNibble(zone))
      throw new IllegalArgumentException("zone is not nibble");
    this.zone = zone;
  }

  /**
   * コンストラクタ
   * @param type 符号の種類
   * @param zone ゾーンに充てるニブル
   * @param plus 正記号に充てるニブル
   * @param minus 負記号に充てるニブル
   */
  public ZonedDecimal(SignType type, byte zone, byte plus, byte minus) {
    super(type, plus, minus);
    if (!isNibble(zone))
      throw new IllegalArgumentException("zone is not nibble");
    this.zone = zone;
  }

  /**
   * 文字コードから推測したゾーン値を取得します。
   * @param charsetName 文字コード
   * @return ゾーン値
   * @throws UnsupportedEncodingException 文字コードがサポートされていない場合
   */
  public static byte getZoneNibble(String charsetName)
    throws UnsupportedEncodingException {
    Assert.notNull(charsetName, "charsetName");

    // The zone is taken from the high nibble of the last byte of "0" in the charset; in ASCII "0"
    // is 0x30, which gives 3. The mask keeps the result to 4 bits even if the byte is
    // sign-extended.
    byte[] b = "0".getBytes(charsetName);

    return (byte) (b[b.length - 1] >>> 4 & 0x0f);
  }

  /* (非 Javadoc)
   * @see com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.BinaryCodedDecimal#decode(byte[], int)
   */
  public BigDecimal decode(byte[] coded, int scale)
    throws NumberFormatException {
    StringBuffer buf = new StringBuffer();
    if (isNegative(coded))
      buf.append("-");

    // As in packed decimal, a separated sign byte is left out of the range, so the loop sees only
    // digit bytes.
    int spos = isSeparated() && isLeading() ? 1 : 0;
    int epos = coded.length - (isSeparated() && isTrailing() ? 1 : 0);

    for (int i = spos; i < epos; i++) {
      // ゾーンチェック
      byte zoneNibble = getHigherNibble(coded[i]);
      // Zones are checked only when the sign is combined, and never on the byte whose high nibble
      // holds the sign. In separated mode zone nibbles are not checked at all.
      if (!(isSeparated()
        || ((isLeading() && i == 0) || (isTrailing() && i == epos - 1)))
        && zoneNibble != zone)
        throw new NumberFormatException(
          "zone "
            + i
            + " mismatched: expected:<"
            + BinaryCodedDecimal.toBinaryString(zone, 4, 4)
            + "> actual:<"
            + BinaryCodedDecimal.toBinaryString(zoneNibble, 4, 4)
            + ">");

      // 下位ニブル値抽出
      byte digit = getLowerNibble(coded[i]);
      // 数字チェック
      if (digit < 0 || digit > 9)
        throw new NumberFormatException(
          "0x" + Integer.toHexString(digit) + " is not a digit");
      buf.append("" + digit);

    }
    // Each byte adds one digit, so bytes 0x31 0x32 0x33 with scale 1 decode to 12.3.
    return new BigDecimal(buf.toString()).movePointLeft(scale);
  }

  /* (非 Javadoc)
   * @see com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.BinaryCodedDecimal#encode(java.lang.String, int, int)
   */
  public byte[] encode(String val, int precision, int scale)
    throws NumberFormatException {
    Assert.notNull(val, "val");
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
    // Rejects a value with more unscaled digits than precision allows, since only precision digit
    // bytes are allocated.
    if (precision < unscaledLen)
      throw new NumberFormatException(
        "exceed precision:" + precision + " " + unscaledLen);

    // 符号分離かつ先頭の場合は先頭バイトを符号用に空ける
    int bPos = isLeading() && isSeparated() ? 1 : 0;
    // The array holds precision digit bytes plus one byte for a separated sign. Digits fill it
    // from bPos onward.
    int bLen = precision + (isSeparated() ? 1 : 0);
    byte[] b = new byte[bLen];
    // エンコード
    for (int i = 0; i < unscaledLen; i++) {
      int digit = Character.digit(unscaled.charAt(i), 10);
      // Each byte combines zone and digit; with zone 3 the digit 5 becomes 0x35.
      b[bPos++] |= zone << 4 | digit;
    }

    if (getSignType() != SignType.NONE) {
      int signPos = isLeading() ? 0 : bLen - 1;
      // The zone nibble is cleared before the sign goes in. For example, 0x35 with minus nibble D
      // becomes 0xD5. A separated sign byte keeps a zero low nibble.
      b[signPos] &= 0x0F;
      b[signPos] |= (isNegative ? getMinusNibble() : getPlusNibble()) << 4;
    }
    return b;
  }

  /* (非 Javadoc)
   * @see com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.BinaryCodedDecimal#isNegative(byte[])
   */
  public boolean isNegative(byte[] coded) throws NumberFormatException {
    Assert.notNull(coded, "coded");
    if (getSignType() == SignType.NONE)
      return false;

    // 符号の位置から符号ニブルを取得する
    byte signNibble =
      getHigherNibble(isLeading() ? coded[0] : coded[coded.length - 1]);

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
    // One byte per digit, less one when a separate sign byte is used. For example, a length of 6
    // gives 5 digits when separated.
    return isSeparated() ? length - 1 : length;
  }
}
