/*
 * Cuts a character column to a width budget like the halfwidth-as-single-byte variant. The
 * difference is that among chars from U+0100 up, only U+FF67 to U+FF9F count as one, so U+FF61 to
 * U+FF66 count two. Null is returned as is, and precision zero or below returns the full value.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Properties;

public class OracleGetResultValueOLD extends OracleGetResultValue {
	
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
			return val;
		} else if (precision <= 0) {
			return val;
		} else {
			StringBuilder sb = new StringBuilder();
			int byteLength = 0;
			
			for (int i = 0, length = val.length(); i < length; i++){
				char c = val.charAt(i);
				if (c >= 0x100 && !(0xFF67 <= c && c <= 0xFF9F)) {
					// 全角文字として2バイト分と数える
					sb.append(c);
					byteLength = byteLength + 2;
				} else {
					// 半角文字として1バイト分と数える
					sb.append(c);
					byteLength = byteLength + 1;
				}
				
				// A limit of 1 still keeps the first char, even when that char counts two.
				if (precision <= byteLength) {
					break;
				}
			}
			
			return sb.toString();
		}
	}
}
