/*
 * Reads a character column and strips trailing U+0020 spaces only. Leading spaces, tabs and other
 * blanks stay, null passes through, and precision plays no part.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Properties;

public class OracleGetResultValueTRIM extends OracleGetResultValue {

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
		}

		int space = 0;
		char[] charArray = val.toCharArray();
		
		// Counts spaces from the end up to the first other char. "AB  " gives 2 and a result of
		// "AB", while an all-space value gives a zero-length array and an empty string.
		for (int i = charArray.length - 1; i >= 0; i--) {
			if (charArray[i] == ' ') {
				space += 1;
			} else {
				break;
			}
		}

		char[] newCharArray = new char[charArray.length - space];
		
		System.arraycopy(charArray, 0, newCharArray, 0, newCharArray.length);
		return new String(newCharArray);
	}
}
