package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.common.xmlfw.xml.XmlDataUtil;

/**
 * changes invalid name to valid name.
 *
 */
class ColumnNameConverter {

	/**
	 * Paired arrays are matched by position: the character at index i of a source array is
	 * replaced by index i of its target, so each pair must have the same length.
	 */
	private static final char[] ZENKAKU_ALPHABET = Messages.getString(
			"ColumnNameConverter.0").toCharArray(); //$NON-NLS-1$

	private static final char[] HANKAKU_ALPHABET = Messages.getString(
			"ColumnNameConverter.1").toCharArray(); //$NON-NLS-1$

	private static final char[] ZENKAKU_NUMBER = Messages.getString(
			"ColumnNameConverter.2").toCharArray(); //$NON-NLS-1$

	private static final char[] HANKAKU_NUMBER = Messages.getString(
			"ColumnNameConverter.3").toCharArray(); //$NON-NLS-1$

	private static final char[] ZENKAKU_KATAKANA = Messages.getString(
			"ColumnNameConverter.4").toCharArray(); //$NON-NLS-1$

	private static final char[] HANKAKU_KATAKANA = Messages.getString(
			"ColumnNameConverter.5").toCharArray(); //$NON-NLS-1$

	private static final char[] MARU_NUMBER = Messages.getString(
			"ColumnNameConverter.6").toCharArray(); //$NON-NLS-1$

	/**
	 * Index i stands for the value i + 1, so this must line up one to one with MARU_NUMBER, up to
	 * twenty entries.
	 */
	private static final String[] MARU_NUMBER_CONVERTED = { "_1_", "_2_", "_3_", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"_4_", "_5_", "_6_", "_7_", "_8_", "_9_", "_10_", "_11_", "_12_", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$
			"_13_", "_14_", "_15_", "_16_", "_17_", "_18_", "_19_", "_20_" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$

	/**
	 * The order matters: digits are turned into half-width before the leading-digit check, so a
	 * name starting with a full-width digit also gets the "_" prefix.
	 */
	static String toConvertedColumnName(String columnName) {

		// Zenkaku alphabet convert to Hankaku
		columnName = translate(columnName, ZENKAKU_ALPHABET,
				HANKAKU_ALPHABET);

		// Zenkaku number convert to Hankaku
		columnName = translate(columnName, ZENKAKU_NUMBER,
				HANKAKU_NUMBER);

		// Hankaku katakana convert to Zenkaku
		columnName = translate(columnName, HANKAKU_KATAKANA,
				ZENKAKU_KATAKANA);

		// Maru number convert to _1_
		columnName = translate(columnName, MARU_NUMBER,
				MARU_NUMBER_CONVERTED);

		// a name must not start with a digit.

		if (columnName.length() > 0 && Character.isDigit(columnName.toCharArray()[0])) {
			StringBuilder sb = new StringBuilder();
			sb.append("_"); //$NON-NLS-1$
			sb.append(columnName);

			columnName = sb.toString();
		}

		columnName = XmlDataUtil.cleanseName(columnName);

		return columnName;
	}

	/**
	 * Replaces each char one for one, so the length never changes; a char missing from source is
	 * kept, and when source has duplicates the first match wins.
	 */
	private static String translate(String value, char[] source,
			char[] target) {
		char[] srcAry = value.toCharArray();

		for (int i = 0, i_length = srcAry.length; i < i_length; i++) {
			char c = srcAry[i];
			for (int j = 0, j_length = source.length; j < j_length; j++) {
				if (c == source[j]) {
					srcAry[i] = target[j];
					break;
				}
			}
		}

		return new String(srcAry);
	}

	/*
	 * where char to string
	 */
	private static String translate(String value, char[] source,
			String[] target) {
		StringBuilder sb = new StringBuilder();
		char[] srcAry = value.toCharArray();

		for (int i = 0, i_length = srcAry.length; i < i_length; i++) {
			char c = srcAry[i];
			boolean translated = false;

			for (int j = 0, j_length = source.length; j < j_length; j++) {
				if (c == source[j]) {
					sb.append(target[j]);
					translated = true;
					break;
				}
			}

			if (translated == false) {
				sb.append(c);
			}
		}

		return sb.toString();
	}
}
