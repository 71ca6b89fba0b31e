/*
 * Holds the selectable Excel number and date format choices, each pairing a key and display string
 * (through Item) with a format string, plus a separate key-to-format map used for OOXML output.
 * Both tables are chosen once, at class load, from the JVM's user.language. toJxlFormatString and
 * toOoxmlFormatString turn a key into the format string for each output. Keys not found are
 * treated as custom formats.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.spi.constraint.Item;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link Item}を利用して、表示文字列とフォーマットのペアを保持します。
 * 
 *
 */
public class FormatItems extends Item {

	/**
	 * Excel フォーマットとして選択可能な項目一覧
	 */
	public static FormatItems[] FORMAT_ITEMS;

	/**
	 * Has the same keys as FORMAT_ITEMS for the chosen language, but values may differ from the
	 * jxl format. For example, outside Japanese, KEY_DATEFORMAT_DEFAULT maps to "m/d/yy;@" here
	 * but to "M/dd/yy" for jxl.
	 */
	private static Map<String, String> OOXML_FORMAT_MAP;

	private static final String KEY_DATEFORMAT_DEFAULT = "date.format.default";
	private static final String KEY_DATEFORMAT_JAPANESE = "date.format.japanese";
	private static final String KEY_DATEFORMAT_HM = "date.format.hm";
	private static final String KEY_TIMEFORMAT_HM = "time.format.hm";
	private static final String KEY_TIMEFORMAT_JAPANESE = "time.format.japanese";
	private static final String KEY_CURRENCY_DEFAULT = "key.currency.default";
	private static final String KEY_NUMERIC_SCALE_ENABLED = "key.numeric.scale.enabled";
	private static final String KEY_PERCENT_DEFAULT = "key.percent.default";
	private static final String KEY_PERCENT_SCALE_ENABLED = "key.percent.scale.enabled";
	private static final String KEY_NUMERIC_OPTIONAL_1 = "key.numeric.optional.1";

	static {
		// Defaults to "ja" when the property is absent, so only an explicitly non-Japanese
		// language selects the second list. That list has 9 entries instead of 11, leaving out the
		// two keys with Japanese-text formats.
		final String userLang = System.getProperty("user.language", "ja");
		if ("ja".equals(userLang)) {
			FORMAT_ITEMS = new FormatItems[] {
				new FormatItems("", "", ""),
				new FormatItems(KEY_DATEFORMAT_DEFAULT, "yyyy/m/dd", "yyyy/m/d"),
				new FormatItems(KEY_DATEFORMAT_JAPANESE, "yyyy年m月d日", "[$-F800]dddd, mmmm dd, yyyy"),
				new FormatItems(KEY_DATEFORMAT_HM, "yyyy/MM/dd H:mm", "yyyy/m/d h:mm;@"),
				new FormatItems(KEY_TIMEFORMAT_HM, "H:mm", "h:mm;@"),
				new FormatItems(KEY_TIMEFORMAT_JAPANESE, "h時mm分ss秒", "h時mm分ss秒;@"),
				new FormatItems(KEY_CURRENCY_DEFAULT, "#,##0", "#,##0"),
				new FormatItems(KEY_NUMERIC_SCALE_ENABLED, "#,##0.00", "#,##0.00"),
				new FormatItems(KEY_PERCENT_DEFAULT, "0%", "0%"),
				new FormatItems(KEY_PERCENT_SCALE_ENABLED, "0.00%", "0.00%"),
				new FormatItems(KEY_NUMERIC_OPTIONAL_1, "#.###", "#.###")};

			OOXML_FORMAT_MAP = new HashMap<String, String>();
			OOXML_FORMAT_MAP.put("", "");
			OOXML_FORMAT_MAP.put(KEY_DATEFORMAT_DEFAULT, "yyyy/m/d");
			OOXML_FORMAT_MAP.put(KEY_DATEFORMAT_JAPANESE, "[$-F800]dddd, mmmm dd, yyyy");
			OOXML_FORMAT_MAP.put(KEY_DATEFORMAT_HM, "yyyy/m/d h:mm;@");
			OOXML_FORMAT_MAP.put(KEY_TIMEFORMAT_HM, "h:mm;@");
			OOXML_FORMAT_MAP.put(KEY_TIMEFORMAT_JAPANESE, "h:mm:ss;@");
			OOXML_FORMAT_MAP.put(KEY_CURRENCY_DEFAULT, "#,##0");
			OOXML_FORMAT_MAP.put(KEY_NUMERIC_SCALE_ENABLED, "#,##0.00");
			OOXML_FORMAT_MAP.put(KEY_PERCENT_DEFAULT, "0%");
			OOXML_FORMAT_MAP.put(KEY_PERCENT_SCALE_ENABLED, "0.00%");
			OOXML_FORMAT_MAP.put(KEY_NUMERIC_OPTIONAL_1, "#.###");

		} else {
			FORMAT_ITEMS = new FormatItems[] {
				new FormatItems("", "", ""),
				new FormatItems(KEY_DATEFORMAT_DEFAULT, "M/dd/yy", "M/dd/yy"),
				new FormatItems(KEY_DATEFORMAT_HM, "M/dd/yy H:mm", "M/dd/yy H:mm"),
				new FormatItems(KEY_TIMEFORMAT_HM, "H:mm", "H:mm"),
				new FormatItems(KEY_CURRENCY_DEFAULT, "#,##0", "#,##0"),
				new FormatItems(KEY_NUMERIC_SCALE_ENABLED, "#,##0.00", "#,##0.00"),
				new FormatItems(KEY_PERCENT_DEFAULT, "0%", "0%"),
				new FormatItems(KEY_PERCENT_SCALE_ENABLED, "0.00%", "0.00%"),
				new FormatItems(KEY_NUMERIC_OPTIONAL_1, "#.###", "#.###")};

			OOXML_FORMAT_MAP = new HashMap<String, String>();
			OOXML_FORMAT_MAP.put("", "");
			OOXML_FORMAT_MAP.put(KEY_DATEFORMAT_DEFAULT, "m/d/yy;@");
			OOXML_FORMAT_MAP.put(KEY_DATEFORMAT_HM, "m/d/yy h:mm;@");
			OOXML_FORMAT_MAP.put(KEY_TIMEFORMAT_HM, "h:mm;@");
			OOXML_FORMAT_MAP.put(KEY_CURRENCY_DEFAULT, "#,##0");
			OOXML_FORMAT_MAP.put(KEY_NUMERIC_SCALE_ENABLED, "#,##0.00");
			OOXML_FORMAT_MAP.put(KEY_PERCENT_DEFAULT, "0%");
			OOXML_FORMAT_MAP.put(KEY_PERCENT_SCALE_ENABLED, "0.00%");
			OOXML_FORMAT_MAP.put(KEY_NUMERIC_OPTIONAL_1, "#.###");
		}
	}

	/**
	 * Appended by toJxlFormatString only to keys that match no entry in FORMAT_ITEMS.
	 */
	private static final String DATE_FORMAT_SUFFIX = ";@";

	private final String format;

	/**
	 * Private, so the only instances are those in the static FORMAT_ITEMS table.
	 */
	private FormatItems(String key, String dispName, String format) {
		super(key, dispName);

		this.format = format;
	}

	/**
	 * フォーマットのリストで、先頭に設定されている空のフォーマットの値を取得します。
	 * 
	 * @return フォーマットのリストで、先頭に設定されている空のフォーマットの値
	 */
	public static String getEmptyFormat() {
		// Relies on the blank item being first in both language lists; reordering the arrays would
		// change this result.
		return FORMAT_ITEMS[0].getFormatString();
	}

	/**
	 * キーに対応する jxl 用のフォーマット文字列を返します。
	 * 
	 * @param key
	 * @return jxl 用のフォーマット文字列
	 */
	public static String toJxlFormatString(String key) {
		// Scans FORMAT_ITEMS in order and returns the format of the first item whose getValue
		// equals the key. For example, under Japanese, KEY_DATEFORMAT_HM gives "yyyy/m/d h:mm;@",
		// while an unmatched key "0.0" gives "0.0;@".
		String jxlFormatString;
		for (FormatItems formatItem : FORMAT_ITEMS) {
			if (formatItem.getValue().equals(key)) {
				jxlFormatString = formatItem.getFormatString();
				return jxlFormatString;
			}
		}

		// フォーマットリストと適合しなかった場合は何らかの独自フォーマット入力された
		// 為、末尾にDATE_FORMAT_SUFFIXを付けたものを返す。
		return key + DATE_FORMAT_SUFFIX;
	}

	/**
	 * A key present in the map returns its mapped string. Any other key is returned unchanged,
	 * without the suffix the jxl path adds. A null key returns null, since the map has no null
	 * key.
	 */
	public static String toOoxmlFormatString(String key) {
		String formatString = OOXML_FORMAT_MAP.get(key);
		if (formatString != null) {
			return formatString;
		}

		return key;
	}

	/**
	 * @return the format
	 */
	public String getFormatString() {
		return format;
	}

	@Override
	public String toString() {
		return "dispName=[" + getValue() + "] format=[" + format + "]";
	}
}
