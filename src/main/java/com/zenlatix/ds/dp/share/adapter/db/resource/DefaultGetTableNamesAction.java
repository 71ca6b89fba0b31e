/*
 * run returns null; the class holds helpers for subclasses, namely a row-limit check and a
 * contains-style name pattern.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.share.adapter.db.sql.DBTableName;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;

/**
 * Actions 인터페이스 중 GetTableNames 구현에 대한 구현 클래스. 
 */
public class DefaultGetTableNamesAction implements Actions.GetTableNames {

	@Override
	public DBTableName[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf, String searchText, int limit) throws Exception {
		return null;
	}

	/**
	 * With limit 3, counts 0 to 2 pass and count 3 breaks. A limit of 0 or below never breaks.
	 */
	protected boolean checkBreak(int currentCount, int limit) {
		return (currentCount >= limit && limit > 0 && limit != -1) ? true : false;
	}

	/**
	 * Null or empty text gives "%", while "EMP" gives "%EMP%".
	 */
	protected String createTableNamePattern(String searchText) {
		String pattern = "%";
		if (searchText != null && searchText.length() != 0) {
			pattern += searchText + "%";
		}

		return pattern;
	}
}
