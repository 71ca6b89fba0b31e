/*
 * Checks string field values against field metadata (creatable, updateable, nillable, data type),
 * converts them to typed Java objects, and maps data-type names to numeric table type codes.
 * checkFieldType and convertFieldType match on the upper-cased data-type name and pass the value
 * to a private checker or converter for that type. The date checker and the date converter each
 * try an ordered list of SimpleDateFormat patterns and take the first one that parses.
 * changeQueryDate uses convertDateType and getOffsetDate to turn a date string into a query
 * literal. The class holds no state: every call creates its own SimpleDateFormat and Calendar, and
 * the default JVM time zone decides every date result.
 */
package jp.co.vallezo.salesforce.adapter.common;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import jp.co.vallezo.salesforce.api.bean.FieldStructure;
import jp.co.vallezo.salesforce.api.bean.SObjectStructure;

/**
 * 共有クラスです。
 */
public class CommonUtil {

	/**
	 * 作成可能かつNILLABLEかチェックします。
	 *
	 * @param fieldStructure
	 *            項目情報
	 * @param fieldValue
	 *            項目値
	 * @return チェック結果
	 */
	public static boolean checkCreatableAndNillable(
			FieldStructure fieldStructure, String fieldValue) {
		// 作成可：True
		if (fieldStructure.isFieldIsCreateable()) {
			// NILLABLE：True
			if (fieldStructure.isFieldIsNillable()) {
				// A creatable field that is nillable passes whatever its value is, including null
				// or empty.
				return true;
			}
			// 項目値：属性値の場合、True
			else if (fieldValue != null && !fieldValue.equals("")) {
				// An empty string counts the same as null, here and in every other check in this
				// class.
				return true;
			}
			// NILLABLE＝FALSEかつ項目値なしの場合、デフォルト値が有効の場合は、True。
			else {
				// A non-nillable field with no value still passes when its metadata says it is
				// defaulted on create; otherwise the result is false.
				return fieldStructure.isFieldIsDefaultedOnCreate();
			}
		}
		// 作成不可：False
		else {
			// A non-creatable field fails even when no value is given, unlike the non-updateable
			// case in the update check.
			return false;
		}
	}

	/**
	 * 更新可能かつNILLABLEかチェックします。
	 *
	 * @param fieldStructure
	 *            項目情報
	 * @param fieldValue
	 *            項目値
	 * @param updateRequired
	 *            更新時値必須か否か
	 * @return チェック結果
	 */
	public static boolean checkUpdateableAndNillable(
			FieldStructure fieldStructure, String fieldValue,
			boolean updateRequired) {
		// 更新可能：true
		if (fieldStructure.isFieldIsUpdateable()) {
			// NILLABLE：True
			if (fieldStructure.isFieldIsNillable()) {
				return true;
			}
			// 項目値：属性値の場合、True
			else if (fieldValue != null && !fieldValue.equals("")) {
				// Any non-empty value satisfies a non-nillable updateable field; the value's
				// content is not examined here.
				return true;
			}
			// NILLABLE＝FALSEかつ項目値なしの場合、項目定義の更新時値必須がチェックON
			// の場合は、False。
			else if (updateRequired) {
				// For an updateable, non-nillable field with no value, the result depends only on
				// updateRequired.
				return false;
			} else {
				return true;
			}
		}
		// 更新不可能：False
		else {
			// 項目値：属性値の場合、
			if (fieldValue != null && !fieldValue.equals("")) {
				// A value given for a non-updateable field is rejected, whatever updateRequired
				// says.
				return false;
			} else {
				// 項目定義の更新時値必須がチェックON
				// の場合は、False。
				if (updateRequired) {
					// With no value, a non-updateable field fails only when updateRequired is set;
					// for example, not updateable, null value and updateRequired false gives true.
					return false;
				} else {
					return true;
				}
			}
		}
	}

	/**
	 * 項目値型チェックします。
	 *
	 * @param fieldStructure
	 *            項目情報
	 * @param fieldValue
	 *            項目値
	 * @return チェック結果
	 */
	public static boolean checkFieldType(FieldStructure fieldStructure,
			String fieldValue) {
		// The type name is compared without regard to case through toUpperCase. Types not listed
		// here pass, and in each listed checker a null or empty value passes too.
		if (fieldStructure.getDataType().toUpperCase().equals("DOUBLE")
				|| fieldStructure.getDataType().toUpperCase().equals("PERCENT")
				|| fieldStructure.getDataType().toUpperCase().equals("CURRENCY")) {
			// DOUBLE, PERCENT and CURRENCY share one numeric check, so "12.5" passes but "12.5%"
			// fails.
			return checkNumberType(fieldValue);
		} else if (fieldStructure.getDataType().toUpperCase().equals("INT")) {
			return checkIntegerType(fieldValue);
		} else if (fieldStructure.getDataType().toUpperCase()
				.equals("BOOLEAN")) {
			return checkBooleanType(fieldValue);
		} else if (fieldStructure.getDataType().toUpperCase().equals("EMAIL")) {
			return checkEmailType(fieldValue);
		} else if (fieldStructure.getDataType().toUpperCase().equals("DATE")) {
			// DATE fields accept the same formats as DATETIME, including ones with a time part.
			return checkDateType(fieldValue);
		} else if (fieldStructure.getDataType().toUpperCase().equals("DATETIME")) {
			return checkDateTimeType(fieldValue);
		} else {
			return true;
		}
	}

	/**
	 * 値タイプチェックします。
	 *
	 * @param fieldValue
	 *            項目値
	 * @return チェック結果
	 */
	private static boolean checkNumberType(String fieldValue) {
		if (fieldValue != null && !fieldValue.equals("")) {
			// 数値変換できる場合、True
			try {
				// parseDouble trims surrounding whitespace and also accepts forms such as "1e3",
				// "NaN" and "Infinity", so these pass.
				Double.parseDouble(fieldValue);
				return true;
			} catch (NumberFormatException ex) {
				return false;
			}
		} else {
			return true;
		}
	}

	/**
	 * Integerチェックします。
	 *
	 * @param fieldValue
	 *            項目値
	 * @return チェック結果
	 */
	private static boolean checkIntegerType(String fieldValue) {
		if (fieldValue != null && !fieldValue.equals("")) {
			try {
				// Decimals and out-of-range values fail: "1.0" and "2147483648" both return false.
				Integer.parseInt(fieldValue);
				return true;
			} catch (NumberFormatException ex) {
				return false;
			}
		} else {
			return true;
		}
	}

	/**
	 * Booleanチェックします。
	 *
	 * @param fieldValue
	 *            項目値
	 * @return チェック結果
	 */
	private static boolean checkBooleanType(String fieldValue) {
		// These ten tokens, matched without regard to case, are the same ones convertBooleanType
		// recognises, so any value passing here converts to a non-null Boolean.
		if (fieldValue != null && !fieldValue.equals("")) {
			// 有効な値を判別
			if (fieldValue.equalsIgnoreCase("yes")
					|| fieldValue.equalsIgnoreCase("y")
					|| fieldValue.equalsIgnoreCase("true")
					|| fieldValue.equalsIgnoreCase("on")
					|| fieldValue.equalsIgnoreCase("1")
					|| fieldValue.equalsIgnoreCase("no")
					|| fieldValue.equalsIgnoreCase("n")
					|| fieldValue.equalsIgnoreCase("false")
					|| fieldValue.equalsIgnoreCase("off")
					|| fieldValue.equalsIgnoreCase("0")) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	/**
	 * Emailチェックします。
	 *
	 * @param fieldValue
	 *            項目値
	 * @return チェック結果
	 */
	private static boolean checkEmailType(String fieldValue) {
		if (fieldValue != null && !fieldValue.equals("")) {
			// Only the presence of an '@' is tested; for example "a@b" passes and "ab" fails.
			if (fieldValue.indexOf("@") >= 0) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	/**
	 * Dateチェックします。
	 *
	 * @param fieldValue
	 *            項目値
	 * @return チェック結果
	 */
	private static boolean checkDateType(String fieldValue) {
		return checkDateTimeType(fieldValue);
	}

	/**
	 * DateTimeチェックします。
	 *
	 * @param fieldValue
	 *            項目値
	 * @return チェック結果
	 */
	public static boolean checkDateTimeType(String fieldValue) {
		if (fieldValue != null && !fieldValue.equals("")) {
			Date ret = null;
			ParsePosition pos = null;

			// 以下の形式で処理する
			// yyyy-MM-dd'T'HH:mm:ss.SSS'Z'
			pos = new ParsePosition(0);
			// Each pattern gets a fresh ParsePosition at 0. parse returns null instead of throwing
			// when the text does not fit, and it does not require the whole string to be consumed,
			// so text after a match is ignored. Parsing is lenient, so "2020-13-01" rolls over to
			// January 2021 and still passes.
			ret = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").parse(
					fieldValue.toString(), pos);
			if (ret != null) {
				return true;
			}

			// yyyy/MM/dd'T'HH:mm:ss.SSS'Z'
			pos = new ParsePosition(0);
			ret = new SimpleDateFormat("yyyy/MM/dd'T'HH:mm:ss.SSS'Z'").parse(
					fieldValue.toString(), pos);
			if (ret != null) {
				return true;
			}

			// yyyy-MM-dd'T'HH:mm:ss.SSSz
			pos = new ParsePosition(0);
			// A lower-case z reads a zone name or a GMT offset, for example a value ending
			// ".000GMT+09:00".
			ret = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz").parse(
					fieldValue.toString(), pos);
			if (ret != null) {
				return true;
			}

			// yyyy/MM/dd'T'HH:mm:ss.SSSz
			pos = new ParsePosition(0);
			ret = new SimpleDateFormat("yyyy/MM/dd'T'HH:mm:ss.SSSz").parse(
					fieldValue.toString(), pos);
			if (ret != null) {
				return true;
			}

			// yyyy-MM-dd HH:mm:ss
			pos = new ParsePosition(0);
			ret = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(
					fieldValue.toString(), pos);
			if (ret != null) {
				return true;
			}

			// yyyy/MM/dd HH:mm:ss
			pos = new ParsePosition(0);
			ret = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(
					fieldValue.toString(), pos);
			if (ret != null) {
				return true;
			}

			// yyyy-MM-dd'T'HH:mm:ss
			pos = new ParsePosition(0);
			ret = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(
					fieldValue.toString(), pos);
			if (ret != null) {
				return true;
			}

			// yyyy/MM/dd'T'HH:mm:ss
			pos = new ParsePosition(0);
			ret = new SimpleDateFormat("yyyy/MM/dd'T'HH:mm:ss").parse(
					fieldValue.toString(), pos);
			if (ret != null) {
				return true;
			}

			// yyyy-MM-dd
			pos = new ParsePosition(0);
			// The date-only patterns come last because they would also match the start of every
			// longer timestamp.
			ret = new SimpleDateFormat("yyyy-MM-dd").parse(
					fieldValue.toString(), pos);
			if (ret != null) {
				return true;
			}

			// yyyy/MM/dd
			pos = new ParsePosition(0);
			ret = new SimpleDateFormat("yyyy/MM/dd").parse(
					fieldValue.toString(), pos);
			if (ret != null) {
				return true;
			}

			// Reached only when no pattern parses the start of the string, for example
			// "2020.01.02".
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 項目値型を変換します。
	 *
	 * @param fieldStructure
	 *            項目情報
	 * @param fieldValue
	 *            項目値
	 *
	 * @return 変換値
	 */
	public static Object convertFieldType(FieldStructure fieldStructure,
			Object fieldValue) {
		// The dispatch matches checkFieldType; unknown types get the input object back unchanged.
		if (fieldStructure.getDataType().toUpperCase().equals("DOUBLE")
				|| fieldStructure.getDataType().toUpperCase().equals("PERCENT")
				|| fieldStructure.getDataType().toUpperCase().equals("CURRENCY")) {
			return convertDoubleType(fieldValue);
		} else if (fieldStructure.getDataType().toUpperCase().equals("INT")) {
			return convertIntegerType(fieldValue);
		} else if (fieldStructure.getDataType().toUpperCase()
				.equals("BOOLEAN")) {
			return convertBooleanType(fieldValue);
		} else if (fieldStructure.getDataType().toUpperCase().equals("DATE")) {
			// Empty or unparsable values return null here, before the midnight shift is applied.
			Object tmpDate = convertDateType(fieldValue);
			if (tmpDate == null || tmpDate.toString().length() == 0)
				return tmpDate;
			// The parsed midnight is in the default zone; adding the zone offset in effect turns it into
			// midnight UTC for the same calendar day. Example: at +09:00, 2020-01-01 parses as
			// 2019-12-31T15:00Z and becomes 2020-01-01T00:00Z.
			return getRowOffsetDate((Date) tmpDate);
		} else if (fieldStructure.getDataType().toUpperCase().equals("DATETIME")) {
			// DATETIME keeps the instant exactly as parsed, with no midnight shift.
			return convertDateType(fieldValue);
		} else {
			return fieldValue;
		}
	}

	/**
	 * Booleanに変換します。
	 *
	 * @param value
	 *            項目値
	 * @return 変換値
	 */
	public static Object convertBooleanType(Object value) {
		// Unlike the numeric converters, null or empty input yields FALSE rather than null.
		if (value == null || String.valueOf(value).length() == 0) {
			return Boolean.FALSE;
		}

		// 既にBooleanの場合はそのまま返す
		if (value instanceof Boolean) {
			return value;
		}

		// 文字列表現を取得
		String strBool = value.toString();

		// 有効な値を判別
		if (strBool.equalsIgnoreCase("yes") || strBool.equalsIgnoreCase("y")
				|| strBool.equalsIgnoreCase("true")
				|| strBool.equalsIgnoreCase("on") || strBool.equalsIgnoreCase("1")) {
			// Values are matched by their string form, so Integer 1 gives TRUE, while 2 or Double
			// 1.0 ("1.0") give null.
			return Boolean.TRUE;
		} else if (strBool.equalsIgnoreCase("no") || strBool.equalsIgnoreCase("n")
				|| strBool.equalsIgnoreCase("false")
				|| strBool.equalsIgnoreCase("off") || strBool.equalsIgnoreCase("0")) {
			return Boolean.FALSE;
		} else {
			// 無効な値の場合はnullを返す
			return null;
		}
	}

	/**
	 * Integerに変換します。
	 *
	 * @param value
	 *            項目値
	 * @return 変換値
	 */
	private static Object convertIntegerType(Object value) {
		if (value == null || String.valueOf(value).length() == 0) {
			return null;
		}

		// 既にIntegerの場合はそのまま返す
		if (value instanceof Integer) {
			return value;
		}

		// Integerに変換
		if (value instanceof Number) {
			// 既にNumberの場合はintValue()で変換
			return new Integer(((Number) value).intValue());
		} else {
			// A Number input is truncated, so Double 3.7 becomes 3; a string such as "3.5" instead
			// throws NumberFormatException.
			return new Integer(value.toString());
		}
	}

	/**
	 * Doubleに変換します。
	 *
	 * @param value
	 *            項目値
	 * @return 変換値
	 */
	private static Object convertDoubleType(Object value) {
		if (value == null || String.valueOf(value).length() == 0) {
			return null;
		}

		// 既にDoubleの場合はそのまま返す
		if (value instanceof Double) {
			return value;
		}

		// Doubleに変換
		if (value instanceof Number) {
			// 既にNumberの場合はdoubleValue()で変換
			return new Double(((Number) value).doubleValue());
		} else {
			// A non-numeric string throws NumberFormatException; a string that passed
			// checkNumberType uses the same parseDouble grammar and does not throw.
			return new Double(value.toString());
		}
	}

	/**
	 * Dateに変換します。
	 *
	 * @param value
	 *            項目値
	 * @return 変換値
	 */
	public static Object convertDateType(Object value) {
		Date retDate = null;
		ParsePosition pos = null;

		// Null is returned both for empty input and when no pattern matches, because retDate stays
		// null throughout.
		if (value == null || String.valueOf(value).length() == 0) {
			return null;
		}

		// 既にDateの場合はそのまま返す
		if (value instanceof Date) {
			return value;
		}

		// 以下の形式で処理する
		// yyyy-MM-dd'T'HH:mm:ss.SSS'Z'
		pos = new ParsePosition(0);
		// A literal 'Z' pattern parses in the default zone, and the result is then shifted by that
		// zone's standard and DST offsets to give the UTC instant. At +09:00,
		// "2020-01-01T12:00:00.000Z" first parses as 03:00Z and ends as 12:00Z.
		Date ret = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").parse(
				value.toString(), pos);
		if (ret != null) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(ret);
			// A MILLISECOND value above 999 works because the lenient Calendar carries the excess
			// into the larger fields.
			cal.set(Calendar.MILLISECOND, cal.get(Calendar.MILLISECOND)
					+ cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET));
			return cal.getTime();
		}

		// yyyy/MM/dd'T'HH:mm:ss.SSS'Z'
		pos = new ParsePosition(0);
		ret = new SimpleDateFormat("yyyy/MM/dd'T'HH:mm:ss.SSS'Z'").parse(
				value.toString(), pos);
		if (ret != null) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(ret);
			cal.set(Calendar.MILLISECOND, cal.get(Calendar.MILLISECOND)
					+ cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET));
			return cal.getTime();
		}

		// yyyy-MM-dd'T'HH:mm:ss.SSSz
		pos = new ParsePosition(0);
		ret = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz").parse(
				value.toString(), pos);
		// With a parsed zone the instant is already absolute, so no shift is applied.
		if (ret != null) {
			return ret;
		}

		// yyyy/MM/dd'T'HH:mm:ss.SSSz
		pos = new ParsePosition(0);
		ret = new SimpleDateFormat("yyyy/MM/dd'T'HH:mm:ss.SSSz").parse(
				value.toString(), pos);
		if (ret != null) {
			return ret;
		}

		// yyyy-MM-dd HH:mm:ss
		pos = new ParsePosition(0);
		// Patterns without a zone are read as local time in the default zone.
		ret = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(
				value.toString(), pos);
		if (ret != null) {
			return ret;
		}

		// yyyy/MM/dd HH:mm:ss
		pos = new ParsePosition(0);
		ret = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(
				value.toString(), pos);
		if (ret != null) {
			return ret;
		}

		// yyyy-MM-dd'T'HH:mm:ss
		pos = new ParsePosition(0);
		ret = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(
				value.toString(), pos);
		if (ret != null) {
			return ret;
		}

		// yyyy/MM/dd'T'HH:mm:ss
		pos = new ParsePosition(0);
		ret = new SimpleDateFormat("yyyy/MM/dd'T'HH:mm:ss").parse(
				value.toString(), pos);
		if (ret != null) {
			return ret;
		}

		// yyyy-MM-dd HH:mm
		pos = new ParsePosition(0);
		// checkDateTimeType has no minute-precision pattern, but it still accepts such values
		// through its date-only patterns, which match their start.
		ret = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(
				value.toString(), pos);
		if (ret != null) {
			return ret;
		}

		// yyyy/MM/dd HH:mm
		pos = new ParsePosition(0);
		ret = new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(
				value.toString(), pos);
		if (ret != null) {
			return ret;
		}

		// yyyy-MM-dd
		pos = new ParsePosition(0);
		// Date-only input yields local midnight of that day.
		ret = new SimpleDateFormat("yyyy-MM-dd").parse(value.toString(), pos);
		if (ret != null) {
			return ret;
		}

		// yyyy/MM/dd
		pos = new ParsePosition(0);
		ret = new SimpleDateFormat("yyyy/MM/dd").parse(value.toString(), pos);
		if (ret != null) {
			return ret;
		}

		return retDate;
	}

	/**
	 * ローカルのタイムゾーンを含めたDateに変換します
	 * @param date
	 * @return
	 */
	private static Date getRowOffsetDate(Date date) {
		//ズレ時間を取得
		int zoneOffset = TimeZone.getDefault().getOffset(date.getTime());

		// The offset is the one in force at the given instant, DST included.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		//ゾーンオフセットを加算
		cal.setTimeInMillis(cal.getTimeInMillis() + zoneOffset);
		return cal.getTime();
	}

	/**
	 * Stringのデータ型か判断します。
	 *
	 * @param FieldStructure
	 *            項目情報
	 * @return チェック結果
	 */
	public static boolean isStringType(FieldStructure fieldStructure){
		// The seven types that getTableDataType maps to a code other than 9 are the non-string
		// ones; every other type name counts as a string.
		if (fieldStructure.getDataType().toUpperCase().equals("DOUBLE")
				|| fieldStructure.getDataType().toUpperCase().equals("INT")
				|| fieldStructure.getDataType().toUpperCase().equals("PERCENT")
				|| fieldStructure.getDataType().toUpperCase().equals("CURRENCY")
				|| fieldStructure.getDataType().toUpperCase().equals("BOOLEAN")
				|| fieldStructure.getDataType().toUpperCase().equals("DATE")
				|| fieldStructure.getDataType().toUpperCase().equals("DATETIME")) {
			return false;
		}else{
			return true;
		}
	}

	/**
	 *
	 * テーブルデータタイプを取得する。
	 * (5:小数、2:整数、7:真偽値、10:日付、9:文字列)
	 *
	 * @param FieldStructure
	 *            項目情報
	 * @return 取得結果
	 */
	public static int getTableDataType(FieldStructure fieldStructure) {
		// Same mapping as the String overload; DATE and DATETIME share code 10.
		if (fieldStructure.getDataType().toUpperCase().equals("DOUBLE")
				|| fieldStructure.getDataType().toUpperCase().equals("PERCENT")
				|| fieldStructure.getDataType().toUpperCase().equals("CURRENCY")) {
			return 5;
		} else if (fieldStructure.getDataType().toUpperCase().equals("INT")) {
			return 2;
		} else if (fieldStructure.getDataType().toUpperCase()
				.equals("BOOLEAN")) {
			return 7;
		} else if (fieldStructure.getDataType().toUpperCase().equals("DATE")) {
			return 10;
		} else if (fieldStructure.getDataType().toUpperCase().equals("DATETIME")){
			return 10;
		} else {
			return 9;
		}
	}

	/**
	 *
	 * テーブルデータタイプを取得する。
	 * (5:小数、2:整数、7:真偽値、10:日付、9:文字列)
	 *
	 * @param dataType
	 *            データタイプ
	 * @return 取得結果
	 */
	public static int getTableDataType(String dataType) {
		// The name is compared without regard to case; any name not listed maps to 9.
		if (dataType.toUpperCase().equals("DOUBLE")
				|| dataType.toUpperCase().equals("PERCENT")
				|| dataType.toUpperCase().equals("CURRENCY")) {
			return 5;
		} else if (dataType.toUpperCase().equals("INT")) {
			return 2;
		} else if (dataType.toUpperCase()
				.equals("BOOLEAN")) {
			return 7;
		} else if (dataType.toUpperCase().equals("DATE")) {
			return 10;
		} else if (dataType.toUpperCase().equals("DATETIME")){
			return 10;
		} else {
			return 9;
		}
	}

	/**
	 * NULL文字の場合に、空文字に変換します。<br>
	 * 有効文字列の場合は、そのまま返却します。
	 *
	 * @param str
	 *            文字列
	 * @return 変換後文字列
	 */
	public static String nullToEmptyString(String str) {
		if (str != null) {
			return str;
		} else {
			return "";
		}
	}

	/**
	 * DATE型プロパティの値を抽出条件に設定可能な文字列に変換します。
	 * @param dataType データタイプ
	 * @param fieldValue
	 *
	 * @return 変換後の文字列
	 */
	public static String changeQueryDate(String dataType, String fieldValue){
		// Types other than date types pass through unchanged, even when the value is null.
		if(!dataType.toUpperCase().equals("DATE") && !dataType.toUpperCase().equals("DATETIME"))
			return fieldValue;
		if(fieldValue == null)
			return null;

		Date targetValue = null;
		String defaultLabel = null;

		//yyyy-MM-dd ⇒ yyyy-MM-dd
		//yyyy/MM/dd ⇒ yyyy-MM-dd
		if(convertDateType(fieldValue)!= null) {
			// convertDateType runs twice on the same string, once as the test and once for the
			// value, with the same result both times.
			targetValue = (Date) convertDateType(fieldValue);
			//ディスプレイのタイムゾーンを引く
			if(dataType.toUpperCase().equals("DATETIME"))
				targetValue = getOffsetDate(targetValue);

			// DATE keeps the local calendar day of the parsed value; for example "2020/01/02
			// 23:00:00" gives "2020-01-02".
			if (dataType.toUpperCase().equals("DATE")) {
				defaultLabel = new SimpleDateFormat("yyyy-MM-dd").format(targetValue);
			}
			else if (dataType.toUpperCase().equals("DATETIME")) {

				// The local offset has already been subtracted, so formatting in the default zone
				// with a literal 'Z' prints UTC time. At +09:00, "2020-01-01 09:00:00" becomes
				// "2020-01-01T00:00:00.000Z". An input already ending in .SSS'Z' comes back
				// unchanged, because convertDateType's shift and getOffsetDate cancel out.
				defaultLabel = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(targetValue);
			}
		} else {
			// Text that no pattern matches ends here instead of returning null.
			throw new IllegalStateException("不正な日付が指定されています。");
		}

		return defaultLabel;
	}

	/**
	 * 項目構造からデータタイプを取得します。
	 * @param sObjectStructure SObjectの構造情報
	 * @param fieldName APIメンバ名
	 * @return データタイプの文字列
	 */

	public static String getDataType(SObjectStructure sObjectStructure , String fieldName){
		// The name is upper-cased before the lookup, and the result is cast to FieldStructure.
		FieldStructure fieldStructure =  (FieldStructure) sObjectStructure.getField(fieldName.toUpperCase());
		return fieldStructure.getDataType();
	}

	/**
	 * ローカルのタイムゾーンを引いたDateに変換します
	 * @param date
	 * @return
	 */
	private static Date getOffsetDate(Date date) {
		//ズレ時間を取得
		int zoneOffset = TimeZone.getDefault().getOffset(date.getTime());

		// This is the reverse of getRowOffsetDate: subtracting the offset makes a local wall-clock
		// time read as UTC once it is formatted in the default zone.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		//ゾーンオフセットを減算
		cal.setTimeInMillis(cal.getTimeInMillis() - zoneOffset);
		return cal.getTime();
	}

	/**
	 * キー順に並んだMapへ変換します。
	 */
	public static Map<String, Object> convert(Map<String, SObjectStructure> map) {
		// TreeMap sorts keys in case-sensitive natural String order, so "B" comes before "a", and
		// a null key throws NullPointerException. The values are the same SObjectStructure
		// references, not copies.
		Map<String, Object> sortedMap = new TreeMap<String, Object>();

		//全エントリをコピー
		for (String key : map.keySet()) {
			sortedMap.put(key, map.get(key));
		}
		return sortedMap;

	}
}
