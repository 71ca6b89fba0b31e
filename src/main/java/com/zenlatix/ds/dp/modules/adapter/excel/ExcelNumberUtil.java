/*
 * Converts a numeric Excel cell value, given as a double or as its string form, into a plain
 * decimal string rounded the way Excel would display it under the cell's number format. Every path
 * first rounds to 15 significant digits with HALF_UP and strips trailing zeros. An empty format
 * then applies the General-format rule. Any other format is parsed for a count of decimal places;
 * fraction formats, and formats with no 0 outside brackets, keep only the 15-digit result. Formats
 * containing E+0 round to scale + 1 significant digits instead of to a fixed scale, and the output
 * never uses exponent notation.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.fw.Assert;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class ExcelNumberUtil {

  /**
   * Excelの表記上の有効桁数
   */
  private static final int EXCEL_PRESICION_LENGTH = 15;

  /**
   * 標準書式の時の小数点以下桁数（9桁)
   */
  private static final int EXCEL_DEFAULT_FORMAT_SCALE = 9;
  /**
   * Excelの表記桁数を超えないための四捨五入に用いるMathContext
   */
  private static final MathContext EXCEL_PRESICION_MATH_CONTEXT = new MathContext(
      EXCEL_PRESICION_LENGTH,
      RoundingMode.HALF_UP);
  /**
   * 標準書式の時の四捨五入に用いるMathContext
   */
  private static final MathContext EXCEL_DEFAULT_FORMAT_MATH_CONTEXT = new MathContext(
      EXCEL_DEFAULT_FORMAT_SCALE,
      RoundingMode.HALF_UP);

  /**
   * ゼロ用のBigDecimal
   */
  private static final BigDecimal ZERO_DECIMAL = new BigDecimal("0");

  /**
   * Excel上「%」表記を判定するためのパターン
   */
  private static final String FORMAT_PERCENT_SUFFIX = "0%";

  /**
   * Excel上の科学的表記の判定するためのパターン
   */
  private static final String FORMAT_SCIENTIFIC_NOTATION = "E+0";

  /**
   * Excel上の分数形式の判定をするためのパターン
   */
  private static final String FORMAT_FRACTION = "?/";

  /**
   * 書式設定用のスケール指定未使用フラグ
   */
  private static final int FORMAT_NO_SCALE = -1;

  /**
   * 書式設定用のスケール解析にて小数点表記を見つけられなかったことを示す値
   */
  private static final int FORMAT_ZERO_SCALE = -10;

  /**
   * Excelから読み込みしたセルの数値を、フォーマット文字列に従って四捨五入した文字列を出力します。
   * 
   * @param number 数値変換したい浮動小数点
   * @param formatString 数値をフォーマットするためのフォーマット文字列
   * @return 指定の数値構文に従ってフォーマットされた数値の文字列表現を返す(フォーマットに指定桁数がない場合は {@link ExcelNumberUtil#getExcelString(String)}による変換が行われる）
   */
  public static String getExcelString(double number, String formatString) {
    Assert.notNull(formatString, "formatString");
    // Double.toString can give exponent form such as 1.0E20, which BigDecimal still parses; NaN
    // and infinities give strings that BigDecimal rejects with a NumberFormatException.
    String stringValue = Double.toString(number);
    return getExcelString(stringValue, formatString);
  }

  /**
   * Excelから読み込みしたセルの数値の文字列表現を、フォーマット文字列に従って四捨五入した文字列を出力します。
   * 
   * @param number 数値変換したい浮動小数点の文字列表現
   * @param formatString 数値をフォーマットするためのフォーマット文字列
   * @return 指定の数値構文に従ってフォーマットされた数値の文字列表現を返す(フォーマットに指定桁数がない場合は {@link ExcelNumberUtil#getExcelString(String)}による変換が行われる）
   */
  public static String getExcelString(String number, String formatString) {
    Assert.notNull(formatString, "formatString");
    // Only the exact empty string selects General formatting; a blank format such as " " goes to
    // the format parser, which finds no 0 and falls back to plain 15-digit rounding.
    if (formatString.equals("")) {
      // excel数値標準表示
      return getHalfupRoundedStringForGeneralCell(number);
    } else {
      return getHalfupRoundedStringForNumberCell(number, formatString);
    }
  }


  /**
   * <p>
   * Excelから読み込みしたセルの数値を、有効桁数15桁で四捨五入した文字列を出力します。<br />
   * 末尾の0は表示しません。
   * </p>
   * 
   * @param number 数値変換したい浮動小数点
   * @return 四捨五入された浮動小数点の文字列表現
   */
  public static String getExceｌString(double number) {
    String stringValue = Double.toString(number);
    return getExcelString(stringValue);
  }

  /**
   * <p>
   * Excelから読み込みしたセルの数値の文字列表現を、有効桁数15桁で四捨五入した文字列を出力します。<br />
   * 末尾の0は表示しません。
   * </p>
   * <p>
   * 指数表記は使用せず、例えば1000は「1000」として出力されます。
   * </p>
   * 
   * @param number 数値の文字列表現
   * @return 四捨五入された浮動小数点の文字列表現
   */
  public static String getExcelString(String number) {
    // Example: 0.1 + 0.2 arrives as 0.30000000000000004; rounding to 15 significant digits gives
    // 0.300000000000000, and stripping the zeros leaves 0.3.
    return toHalfupRoundedBigDecimal(number).toPlainString();
  }

  /**
   * 数値を表す書式文字列から、小数点以下桁数を取得する。
   * 
   * @param formatString Excelの書式文字列
   * @return 小数点以下桁数。分数表記の場合や「0」が見つからない場合は{@link #FORMAT_NO_SCALE}を返す。
   */
  private static int parseFormatScale(String formatString) {
    int scaleResult = 0;

    // 分数表記は桁数指定なしとして扱う
    if (isFractionFormat(formatString)) {
      return FORMAT_NO_SCALE;
    }

    // パーセント表記の場合は2桁を加える
    if (formatString.endsWith(FORMAT_PERCENT_SUFFIX)) {
      // Excel shows a percent cell multiplied by 100, so the stored value needs two more places:
      // "0.00%" ends up with 4, turning 0.123456 into 0.1235.
      scaleResult = 2;
    }

    // []の外にある最初の「0」を探す
    int scaleCountStart = findFirstZeroIndexFromFormat(formatString);
    if (scaleCountStart == FORMAT_NO_SCALE) {
      // このformatStringには「0」が無い
      return scaleCountStart;
    }

    // Everything after the first integer 0 is scanned; "#,##0.000" finds that 0 at index 4 and
    // leaves ".000".
    String subFormatString = formatString.substring(scaleCountStart + 1);
    int scaleCountEnd = findDecimalPointIndexFromDecimalFormat(subFormatString);
    if (scaleCountEnd == FORMAT_ZERO_SCALE) {
      // 小数点桁数の指定の無いStringだった場合は現在の桁数（「%」表記があればその分の2）を返す
      return scaleResult;
    }

    // Only the run of 0s right after the point counts, so ".00%" leaves "00%" and adds 2, while
    // "0.0#" stops at the # and yields 1.
    String decimalZeroString = subFormatString.substring(scaleCountEnd + 1);
    int decimalZeroCount = decimalZeroString.length();
    // 小数点以降で零が連続する桁数を数える
    for (int i = 0; i < decimalZeroCount; i++) {
      char currentNumber = decimalZeroString.charAt(i);
      if (currentNumber != '0') {
        break;
      }
      scaleResult++;
    }

    return scaleResult;
  }


  /**
   * Excel文字列Format上で、[]で囲まれた部分を無視して最初に「0」の現れるインデックス位置を返す。
   */
  private static int findFirstZeroIndexFromFormat(String formatString) {
    // The flag is set by [ and cleared by ], so the 0 inside a bracketed section such as
    // "[$-409]0.00" is skipped and index 7 is returned.
    boolean isQuoteSection = false;
    int formatLength = formatString.length();

    for (int index = 0; index < formatLength; index++) {
      char currentChar = formatString.charAt(index);
      if ('[' == currentChar) {
        isQuoteSection = true;
        continue;
      }
      if (']' == currentChar) {
        isQuoteSection = false;
        continue;
      }

      if (currentChar == '0') {
        if (!isQuoteSection) {
          return index;
        }
      }
    }

    // 「0」が見つからない
    return FORMAT_NO_SCALE;
  }

  /**
   * 先頭から「0」が続いた後の「.」の位置を返します。 「0」と「.」以外の文字が先に現れた場合や「.」が無い場合は{@link ExcelNumberUtil#FORMAT_ZERO_SCALE}を返します。
   * 
   * @param subFormatString 最初の「0」より後ろ（右側）の書式文字列
   */
  private static int findDecimalPointIndexFromDecimalFormat(String subFormatString) {
    int subFormatLength = subFormatString.length();
    for (int i = 0; i < subFormatLength; i++) {
      char currentChar = subFormatString.charAt(i);
      // Extra 0s before the point are allowed: the tail "0.0" of "00.0" gives point index 1. Any
      // other character ends the scan with FORMAT_ZERO_SCALE, as does an empty tail.
      if (currentChar == '.') {
        return i;
      } else if (currentChar == '0') {
        continue;
      }
      return FORMAT_ZERO_SCALE;
    }
    return FORMAT_ZERO_SCALE;
  }

  private static String getHalfupRoundedStringForNumberCell(String stringValue, String format) {

    // フォーマットによる場合分け
    int scale = parseFormatScale(format);
    if (scale == FORMAT_NO_SCALE) {
      // 桁指定子が無ければ有効桁数による四捨五入のみ行う
      return getExcelString(stringValue);
    } else if (!isScientificNotationtFormat(format)) {
      return getNumberFormatCellString(stringValue, scale);
    } else {
      // 科学的表記（指数表記）
      return getScientificFormatCellString(stringValue, scale);
    }
  }


  /**
   * 数値フォーマットの小数点以下桁数で四捨五入します。
   * 
   * @param stringValue 計算値の文字列表現
   * @param scale 固定された計算済みのScale桁数
   * @return 固定桁数の四捨五入結果
   */
  private static String getNumberFormatCellString(String stringValue, int scale) {
    return roundToSpecifiedScale(stringValue, scale);
  }

  /**
   * 科学的表記（指数表記）のフォーマットの場合に、有効桁数(scale + 1)で四捨五入します。
   * 
   * @param stringValue 計算値の文字列表現
   * @param scale 小数点以下桁数
   * @return 四捨五入結果
   */
  private static String getScientificFormatCellString(String stringValue, int scale) {
    BigDecimal originalValue = toHalfupRoundedBigDecimal(stringValue);

    // 仮数部の小数点以下桁数に対応する有効桁数で丸めを行う
    BigDecimal halfupDecimal = originalValue.round(new MathContext(scale + 1, RoundingMode.HALF_UP));
    return stripTrailingZeros(halfupDecimal).toPlainString();
  }


  /**
   * 引数の文字列表現が「Excelの分数表記」の表現であるかどうかに対するブール値を返します.
   * 
   * @param format
   * @return
   */
  private static boolean isFractionFormat(String format) {
    return format.contains(FORMAT_FRACTION);
  }

  /**
   * Returns whether the format string is a percentage format, i.e. ends with "0%" (e.g. "0%",
   * "0.00%").
   *
   * @param formatString format string of a cell
   * @return true for a percentage format
   */
  public static boolean isPercentageCellFormatString(String formatString) {
    return formatString != null && formatString.endsWith(FORMAT_PERCENT_SUFFIX);
  }

  /**
   * 標準書式の場合の桁数で四捨五入したStringを返します。
   */
  private static String getHalfupRoundedStringForGeneralCell(String stringValue) {
    int effectiveScale = getExcelDefaultFormatScale(stringValue);
    return roundToSpecifiedScale(stringValue, effectiveScale);
  }

  /**
   * 指定の小数点以下桁数で四捨五入します。
   * 
   * @param stringValue 変換したい数値文字列
   * @param scale 小数点以下桁数
   * @return 四捨五入された数値の文字列表現
   */
  private static String roundToSpecifiedScale(String stringValue, int scale) {
    // The 15-digit pass runs before setScale, so binary noise beyond 15 digits is removed before
    // the HALF_UP step to the requested scale.
    BigDecimal result = toHalfupRoundedBigDecimal(stringValue);
    result = result.setScale(scale, RoundingMode.HALF_UP);
    return stripTrailingZeros(result).toPlainString();
  }

  /**
   * 標準書式の場合の小数点以下桁数を返します。 整数部分が0でなければ「9」、 整数部分が0であれば有効桁数9桁で四捨五入した時の小数点以下桁数を返します。
   * 
   * @param stringValue
   * @return 小数点以下桁数
   */
  private static int getExcelDefaultFormatScale(String stringValue) {
    BigDecimal originalValue = toHalfupRoundedBigDecimal(stringValue);
    // Truncating toward zero isolates the integer part, so any value strictly between -1 and 1
    // takes the fractional branch. For example, 123.4567891234 gets 9 places and prints as
    // 123.456789123.
    BigDecimal shrinkDeimal = originalValue.setScale(0, RoundingMode.DOWN);
    if (shrinkDeimal.compareTo(ZERO_DECIMAL) != 0) {
      return EXCEL_DEFAULT_FORMAT_SCALE;
    }
    // For a pure fraction, the scale is whatever keeps 9 significant digits: 0.000123456789123
    // rounds to 0.000123456789, which has scale 12. Zero arrives with scale 0 and stays at 0.
    BigDecimal effectiveDeimal = originalValue.round(EXCEL_DEFAULT_FORMAT_MATH_CONTEXT);
    return effectiveDeimal.scale();
  }

  /**
   * 有効桁数15桁で四捨五入します。 Stringから新しくBigDecimalを生成して返します
   * 
   * @param stringValue 四捨五入したい数値的な文字列
   * @return 四捨五入され末尾の0を除いたBigDecimal
   */
  private static BigDecimal toHalfupRoundedBigDecimal(String stringValue) {
    BigDecimal result = new BigDecimal(stringValue);
    // Stripping makes the scale reflect only significant digits, which the General-format scale
    // depends on. "1.0E-5" would otherwise carry scale 6 instead of 5.
    return stripTrailingZeros(result.round(EXCEL_PRESICION_MATH_CONTEXT));
  }

  /**
   * Excel特有の科学的表記すなわち指数表記構文であるか判定します。
   * 
   * @param format
   * @return
   */
  private static boolean isScientificNotationtFormat(String format) {
    return format.contains(FORMAT_SCIENTIFIC_NOTATION);
  }

  /**
   * 末尾の0を除きます。値が0の場合は{@link #ZERO_DECIMAL}を返します。
   * 
   * @param dec 表現を短くしたいBigDecimal
   * @return 末尾の0を除いたBigDecimal
   */
  private static BigDecimal stripTrailingZeros(BigDecimal dec) {
    // compareTo ignores scale, so values such as 0.000 or -0.0 match here. Every zero becomes the
    // one scale-0 constant and prints as "0".
    if (ZERO_DECIMAL.compareTo(dec) == 0) {
      return ZERO_DECIMAL;
    }
    return dec.stripTrailingZeros();
  }
}
