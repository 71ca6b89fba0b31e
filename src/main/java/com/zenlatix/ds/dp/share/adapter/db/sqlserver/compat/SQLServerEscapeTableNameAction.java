package com.zenlatix.ds.dp.share.adapter.db.sqlserver.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.DefaultEscapeTableNameAction;

/**
 * Table Name이 '@' 값으로 시작하면, '[', ']'로 감싸서 '[@table_name]' 처럼 되게 한다.<br>
 */
public class SQLServerEscapeTableNameAction extends
		DefaultEscapeTableNameAction {

	private final static String ESCAPE_PREFIX_SYMBOL[] = { "@" };

	/**
	 * sql server의 경우에는 '@'으로 시작하는 table name을 그대로 쿼리에 쓸 수 없기 때문에,<br>
	 * '@'으로 시작한다면 '[', ']'로 감싼 table name을 돌려준다.
	 */
	@Override
	public String run(String tableName) {
		// default implementation을 먼저 호출한다.
		String escapedTableName = super.run(tableName);
		// The test uses the raw tableName, and the bracketed result replaces whatever super.run
		// produced, so the default escaping is dropped for '@' names. For example, "@t" becomes
		// "[@t]".
		if (startsWithEscapeSymbol(tableName)) {
			StringBuffer escapedTableNameBF = new StringBuffer(
					tableName.length() + 2);
			escapedTableNameBF.append("[").append(tableName).append("]");
			escapedTableName = escapedTableNameBF.toString();
		}
		return escapedTableName;
	}

	
	/**
	 * A null tableName throws NullPointerException here.
	 */
	private static boolean startsWithEscapeSymbol(String tableName){
		int max = ESCAPE_PREFIX_SYMBOL.length;
		for(int i=0; i<max; i++){
			if(tableName.startsWith(ESCAPE_PREFIX_SYMBOL[i])){
				return true;
			}
		}
		return false;
	}
	

}
