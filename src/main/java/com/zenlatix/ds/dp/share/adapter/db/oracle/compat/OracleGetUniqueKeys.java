/*
 * Looks up the unique constraints of one table in the connected user's schema and returns them as
 * a UniqueKeys collection, one entry per constrained column. A single shared instance comes from
 * getInstance. run prepares the query on the caller's connection, binds the uppercased table name,
 * walks the rows, and closes its own statement and result set but leaves the connection open. No
 * rows give an empty collection.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.share.adapter.db.compat.UniqueKeys;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * 指定したテーブル名をもつテーブルのユニークキーを取得します。
 */
public class OracleGetUniqueKeys implements Actions.GetUniqueKeys {
	private static OracleGetUniqueKeys instance;
	
	/**
	 * Joins each unique constraint (type 'U') to its columns by constraint name. A key over two
	 * columns yields two rows with the same constraint name, and so two add calls.
	 */
	private static final String STR_UNIQUE_KEYS_SQL = "SELECT B.COLUMN_NAME, A.CONSTRAINT_NAME, A.STATUS, A.TABLE_NAME " +
			                                          "FROM USER_CONSTRAINTS A, USER_CONS_COLUMNS B " +
			                                          "WHERE A.CONSTRAINT_TYPE = 'U' " +
			                                          "AND A.TABLE_NAME =UPPER(?) " +
                                              "AND A.CONSTRAINT_NAME=B.CONSTRAINT_NAME";
	

	public static synchronized OracleGetUniqueKeys getInstance() {
		if (instance == null) {
			instance = new OracleGetUniqueKeys();
		}
		
		return instance;
	}

	private OracleGetUniqueKeys(){
	}

	/**
	 * 指定したテーブル名をもつテーブルのユニークキーを取得します。
	 */
	public UniqueKeys run(
			String tableName, 
			ActionHolder holder, 
			ResourceConfiguration conf,
			Connection con) throws Exception {

		PreparedStatement statement = null;
		ResultSet rSet = null;

		try {
			statement = con.prepareStatement(STR_UNIQUE_KEYS_SQL);
			// A null table name throws NullPointerException here, before any query runs.
			statement.setString(1, tableName.toUpperCase());
			rSet = statement.executeQuery();
			UniqueKeys uniqKeys = new UniqueKeys();
			
			while (rSet.next()) {
				String constraintName = rSet.getString("CONSTRAINT_NAME");
				if (constraintName == null) constraintName = "Unknown";
				
				uniqKeys.add(rSet.getString("COLUMN_NAME"), 
						constraintName, 
						rSet.getString("STATUS"), 
						rSet.getString("TABLE_NAME"));
			}

			return uniqKeys;
			
		} finally {
			if (rSet != null) rSet.close();
			if (statement != null) statement.close();
		}
	}
}
