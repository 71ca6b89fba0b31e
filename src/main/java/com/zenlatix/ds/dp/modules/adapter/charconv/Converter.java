package com.zenlatix.ds.dp.modules.adapter.charconv;

import com.zenlatix.ds.common.fw.LoggingContext;

/**
 * 文字コード体系「CP932」と「SJIS」の間で、同じ文字に異なるコードが割り当てられた
 * 以下の文字を変換するクラスです。
 * <ul>
 * <li>全角ダッシュ（SJIS: U+2014 / CP932: U+2015）</li>
 * <li>波ダッシュ（SJIS: U+301C / CP932: U+FF5E）</li>
 * <li>全角縦線（SJIS: U+2016 / CP932: U+2225）</li>
 * <li>全角マイナス（SJIS: U+2212 / CP932: U+FF0D）</li>
 * <li>セント記号（SJIS: U+00A2 / CP932: U+FFE0）</li>
 * <li>ポンド記号（SJIS: U+00A3 / CP932: U+FFE1）</li>
 * <li>否定記号（SJIS: U+00AC / CP932: U+FFE2）</li>
 * </ul>
 *
 */
final class Converter {

	/**
	 * マッピングデータです。各要素は { SJIS側の文字, CP932側の文字 } です。
	 */
	private static final char[][] MAPPING_DATA = {
		{ '\u2014', '\u2015' },
		{ '\u301c', '\uff5e' },
		{ '\u2016', '\u2225' },
		{ '\u2212', '\uff0d' },
		{ '\u00a2', '\uffe0' },
		{ '\u00a3', '\uffe1' },
		{ '\u00ac', '\uffe2' },
	};

	/**
	 * When true, CP932-side characters (column 1) are replaced with SJIS-side ones (column 0);
	 * when false the reverse.
	 */
	private final boolean isCp932ToSJIS;
	private final LoggingContext log;
	/**
	 * This counts every character replaced across all convert calls, so a Converter instance must
	 * not be shared between executions that report their own counts.
	 */
	private int count = 0;

	//== Constructors

	/**
	 * 本クラスのコンストラクタです。
	 * @param isCp932ToSJIS 文字コードの変換方向
	 * @param log ロギングコンテキスト
	 */
	Converter(boolean isCp932ToSJIS, LoggingContext log) {
		this.isCp932ToSJIS = isCp932ToSJIS;
		this.log = log;
	}

	//== Functions

	/**
	 * 渡された文字列をマッピングデータに基づき変換します。
	 *
	 * @param string 変換対象の文字列
	 * @return 変換後の文字列
	 */
	String convert(String string) {
		// Null goes through unchanged and adds nothing to the count; an empty string returns an
		// empty string.
		if (string == null) return null;

		StringBuilder builder = new StringBuilder();
		// The work is done per UTF-16 char; every mapped value is in the BMP, so surrogate pairs
		// pass through untouched.
		for (char c : string.toCharArray()) {
			builder.append(convert(c));
		}
		return builder.toString();
	}

	/**
	 * 渡された文字型をマッピングデータに基づき変換します。
	 *
	 * @param c 変換対象の文字型
	 * @return 変換後の文字型
	 */
	char convert(char c) {
		if (isCp932ToSJIS) {
			// This is a linear search over seven pairs; the first match wins, and each side's
			// values are distinct.
			for (int i = 0; i < MAPPING_DATA.length; i++) {
				if (c == MAPPING_DATA[i][1]) {
					char ret = MAPPING_DATA[i][0];
					++count;
					if (log.isFinestEnabled()) {
						// The log shows hex values, for example 0xff5e to 0x301c for the wave
						// dash.
						log.finest(Res.getString(LocalKeys.CONVERT_CHAR, new String[]{"0x"+Integer.toHexString(MAPPING_DATA[i][1]), "0x"+Integer.toHexString(MAPPING_DATA[i][0])}));
					}
					return ret;
				}
			}
		}
		else {
			for (int i = 0; i < MAPPING_DATA.length; i++) {
				if (c == MAPPING_DATA[i][0]) {
					char ret = MAPPING_DATA[i][1];
					++count;
					if (log.isFinestEnabled()) {
						log.finest(Res.getString(LocalKeys.CONVERT_CHAR, new String[]{"0x"+Integer.toHexString(MAPPING_DATA[i][0]), "0x"+Integer.toHexString(MAPPING_DATA[i][1])}));
					}
					return ret;
				}
			}
		}
		// A character with no mapping is returned as it is and is not counted.
		return c;
	}

	/**
	 * 本クラスでコードが変換された文字の数を返します。
	 *
	 * @return 変換されたコード数
	 */
	int getCount() {
		return count;
	}

}
