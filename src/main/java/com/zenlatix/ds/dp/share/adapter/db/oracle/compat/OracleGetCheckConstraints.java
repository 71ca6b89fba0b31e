/*
 * Lists the check constraints of one table. It queries USER_CONSTRAINTS for type C rows that have
 * a search condition, and collects each row's name, condition, status and table into a
 * CheckConstraints object. A single lazily created instance is shared.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.share.adapter.db.compat.CheckConstraints;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.MessageFormat;

public class OracleGetCheckConstraints implements Actions.GetCheckConstraints {
	/**
	 * The doubled single quotes are MessageFormat escapes that become single quotes. So for table
	 * orders the SQL reads CONSTRAINT_TYPE = 'C' and TABLE_NAME = UPPER('ORDERS').
	 */
	private static final String STR_CHECK_CONSTRAINTS_SQL = "SELECT A.CONSTRAINT_NAME,A.SEARCH_CONDITION,"
			+ "A.STATUS,A.TABLE_NAME FROM USER_CONSTRAINTS A WHERE "
			+ "A.CONSTRAINT_TYPE = ''C'' AND (A.SEARCH_CONDITION IS NOT NULL) AND A.TABLE_NAME = UPPER(''{0}'')";

	private static OracleGetCheckConstraints instance;
	
	public static synchronized OracleGetCheckConstraints getInstance() {
		if (instance == null) {
			instance = new OracleGetCheckConstraints();
		}
		return instance;
	}
	
	private OracleGetCheckConstraints() {}
	
	public CheckConstraints run(String tableName, ActionHolder holder,
			ResourceConfiguration conf, Connection con) throws Exception {
		
		ResultSet rSet = null;
		Statement statement = null;
		try {
			// quotes are doubled so the name stays inside the SQL literal
			String strSQL = (MessageFormat.format(STR_CHECK_CONSTRAINTS_SQL,
					new Object[] { tableName.toUpperCase().replace("'", "''") }));
			statement = con.createStatement();
			rSet = statement.executeQuery(strSQL);
			// When no rows match, an empty CheckConstraints is returned, not null.
			CheckConstraints cConstraints = new CheckConstraints();
			while (rSet.next()) {
				cConstraints.add(rSet.getString("CONSTRAINT_NAME"),
						rSet.getString("SEARCH_CONDITION"),
						rSet.getString("STATUS"), rSet.getString("TABLE_NAME"));
			}
			return cConstraints;

		} finally {
			// The result set is closed before its statement. Both are closed even when the query
			// or reading a row throws.
			if (rSet != null) {
				rSet.close();
			}
			if (statement != null) {
				statement.close();
			}
		}
	}
}
