/*
 * Defines the three delimiter input modes (choosing from a list, typing the character directly, or
 * giving byte codes) and tests a stored mode string against them.
 */
package com.zenlatix.ds.dp.modules.adapter.csv;

import com.zenlatix.ds.common.spi.constraint.Item;

/**
 * 行区切り文字選択.
 * 
 */
class CSVDelimiterMode extends Item {

	private static final long serialVersionUID = 6270073423655683458L;

	/** 選択肢から選ぶ. */
	static final CSVDelimiterMode LIST = new CSVDelimiterMode(CSVDelimiterMode.DELIMITER_MODE_LIST_VALUE,
			Messages.getString("prop.delimiter.mode.list"));
	/** 直接入力. */
	static final CSVDelimiterMode DIRECT = new CSVDelimiterMode(CSVDelimiterMode.DELIMITER_MODE_DIRECT_VALUE,
			Messages.getString("prop.delimiter.mode.direct"));
	/** 文字コードを使用. */
	static final CSVDelimiterMode CHARSET = new CSVDelimiterMode(CSVDelimiterMode.DELIMITER_MODE_CHARSET_VALUE,
			Messages.getString("prop.delimiter.mode.charset"));

	/**
	 * These are compile-time constants, so the items above that refer to them before this
	 * declaration still get the right values.
	 */
	private static final String DELIMITER_MODE_LIST_VALUE = "DELIMITER_MODE_LIST_VALUE"; 
	private static final String DELIMITER_MODE_DIRECT_VALUE = "DELIMITER_MODE_DIRECT_VALUE";
	private static final String DELIMITER_MODE_CHARSET_VALUE = "DELIMITER_MODE_CHARSET_VALUE";

	// コンストラクタ ItemクラスはコンストラクタにてvalueとdisplayStringをセットする
	private CSVDelimiterMode(String value, String dispName) {
		super(value, dispName);
	}

	/**
	 * ListかCharSetかDirectか判定.
	 * @param value 値
	 * @return boolean
	 */
	static boolean isList(String value) {
		// Any value that is neither direct nor charset, null or an unknown string included, counts
		// as list, so exactly one of isList, isDirect and isCharset holds for every input.
		return DELIMITER_MODE_LIST_VALUE.equals(value)
				|| !(DELIMITER_MODE_DIRECT_VALUE.equals(value) || DELIMITER_MODE_CHARSET_VALUE
						.equals(value));
	}

	/**
	 * Direct判定.
	 * @param value 値
	 * @return boolean
	 */
	static boolean isDirect(String value) {
		return DELIMITER_MODE_DIRECT_VALUE.equals(value);
	}

	/**
	 * CharSet判定.
	 * @param value 値
	 * @return boolean
	 */
	static boolean isCharset(String value) {
		return DELIMITER_MODE_CHARSET_VALUE.equals(value);
	}

}
