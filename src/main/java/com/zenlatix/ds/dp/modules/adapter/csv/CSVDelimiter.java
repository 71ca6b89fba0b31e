/*
 * Defines six fixed delimiter items (tab, comma, space, semicolon, slash and vertical bar), each
 * pairing a one-character value with a localized display name, and maps a stored value back to its
 * display name.
 */
package com.zenlatix.ds.dp.modules.adapter.csv;

import com.zenlatix.ds.common.spi.constraint.Item;

/**
 * 行区切文字.
 * 
 */
public class CSVDelimiter extends Item {

	private static final long serialVersionUID = -1366602025990853473L;
	private static final char TAB_VALUE = '\t'; 
	private static final char COMMA_VALUE = ','; 
	private static final char SPACE_VALUE = ' ';
	private static final char SEMICOLON_VALUE = ';';
	private static final char SLASH_VALUE = '/';
	private static final char VERTICALBAR_VALUE = '|';

	/**
	 * Each value is the one-character string of its char constant, so it can be compared by equals
	 * with a stored setting string.
	 */
	static final CSVDelimiter TAB = new CSVDelimiter(String.valueOf(TAB_VALUE),
			Messages.getString("prop.delimiter.tab"));
	static final CSVDelimiter COMMA = new CSVDelimiter(String.valueOf(COMMA_VALUE),
			Messages.getString("prop.delimiter.comma"));
	static final CSVDelimiter SPACE = new CSVDelimiter(String.valueOf(SPACE_VALUE),
			Messages.getString("prop.delimiter.space"));
	static final CSVDelimiter SEMICOLON = new CSVDelimiter(String.valueOf(SEMICOLON_VALUE),
			Messages.getString("prop.delimiter.semicolon"));
	static final CSVDelimiter SLASH = new CSVDelimiter(String.valueOf(SLASH_VALUE),
			Messages.getString("prop.delimiter.slash"));
	static final CSVDelimiter VERTICALBAR = new CSVDelimiter(String.valueOf(VERTICALBAR_VALUE),
			Messages.getString("prop.delimiter.verticalbar"));

	/**
	 * コンストラクタ ItemクラスはコンストラクタにてvalueとdisplayStringをセットする
	 * @param value value 行区切文字の実際の値
	 * @param dispName displayName ドロップダウンリスト等に表示される文字列
	 */
	public CSVDelimiter(String value, String dispName) {
		super(value, dispName);

	}

	static String getDisplayString(String value) {

		// Values are compared in order, and comma has no test of its own because it is the
		// fallback: a comma, null or any unlisted value such as ":" returns the comma's display
		// name.
		if (TAB.getValue().equals(value)) {
			return TAB.getDisplayString();
		} else if (SPACE.getValue().equals(value)) {
			return SPACE.getDisplayString();
		} else if (SEMICOLON.getValue().equals(value)) {
			return SEMICOLON.getDisplayString();
		} else if (SLASH.getValue().equals(value)) {
			return SLASH.getDisplayString();
		} else if (VERTICALBAR.getValue().equals(value)) {
			return VERTICALBAR.getDisplayString();
		} else {
			return COMMA.getDisplayString();
		}
	}

}
