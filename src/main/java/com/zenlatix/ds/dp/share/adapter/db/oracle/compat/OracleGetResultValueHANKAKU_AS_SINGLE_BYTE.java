/*
 * Reads a character column and, when precision is positive, cuts it by a width count. Chars below
 * U+0100 and halfwidth katakana forms (U+FF61 to U+FF9F) count one, and every other char counts
 * two. A null value stays null, and precision zero or below returns the value whole.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Properties;

/**
 * Oracleからのデータ抽出時に文字列を半角文字を一文字分、全角文字を二文字分と数えて返します。
 * （precisionが０以下は無制限）
 * double byte charset用CSV抽出オプション
 */
public class OracleGetResultValueHANKAKU_AS_SINGLE_BYTE extends
		OracleGetResultValue {
	
	public void setComponentProperties(Properties prop) {
	}

	protected String getCharString(
			ResultSet result, 
			ResultSetMetaData meta, 
			long rowID, 
			int index, 
			int nativeSQLTypeInt, 
			String nativeSQLType, 
			int maxDigits, 
			long precision,
			int scale, 
			ActionHolder holder,
			ResourceConfiguration resconf, 
			Connection sourceCon) throws Exception {
		
		String val = result.getString(index);
		
		if (val == null) {
			return null;
		} else if (precision <= 0) {
			return val;
		} else {
			StringBuilder sb = new StringBuilder();
			int byteLength = 0;
			
			for (int i = 0, length = val.length(); i < length; i++){
				char c = val.charAt(i);
				// Each UTF-16 char is judged alone, so both halves of a surrogate pair count two
				// each.
				if (c >= 0x100 && !(0xFF61 <= c && c <= 0xFF9F)) {
					// 全角文字として2バイト分と数える
					sb.append(c);
					byteLength = byteLength + 2;
				} else {
					// 半角文字として1バイト分と数える
					sb.append(c);
					byteLength = byteLength + 1;
				}
				
				// The check comes after the append, so the char that reaches the limit is kept.
				// Precision 3 with "aあい" gives a=1, あ=3 and stops at "aあ". Precision 2 gives the
				// same text with a count of 3.
				if (precision <= byteLength) {
					break;
				}
			}
			
			return sb.toString();
		}
	}
}
