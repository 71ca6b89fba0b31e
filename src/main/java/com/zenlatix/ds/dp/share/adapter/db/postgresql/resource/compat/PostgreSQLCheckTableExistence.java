/*
 * Answers whether an ordinary table with the given name exists by counting matching pg_class
 * entries with relkind 'r', so views and indices do not count.
 */
package com.zenlatix.ds.dp.share.adapter.db.postgresql.resource.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class PostgreSQLCheckTableExistence implements Actions.CheckTableExistence {
	private static final String SELECT_NO_ROWS_SQL_TEMPLATE = "select COUNT(RELNAME) from PG_CLASS where RELKIND = 'r' and RELNAME = ?";

	public boolean run(String tableName, ActionHolder holder,
			ResourceConfiguration conf, Connection con) throws Exception {
		// A null or blank name returns false without touching the connection.
		if (tableName == null || tableName.trim().equals("")) {
			return false;
		}
		PreparedStatement ps = null;

		boolean ret = false;
		try {
			ps = con.prepareStatement(SELECT_NO_ROWS_SQL_TEMPLATE);
			ps.setString(1, tableName);

			ResultSet rs = null;
			try {
				rs = ps.executeQuery();
				// A COUNT without GROUP BY always yields exactly one row, so next() is not
				// checked, and a count of 0 means the table is absent. The name must match exactly
				// as stored, e.g. lower case for unquoted names.
				rs.next();
				int count = rs.getInt(1);
				ret = count > 0;
			} finally {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			}
		} finally {
			if (ps != null) {
				ps.close();
				ps = null;
			}
		}
		return ret;

	}
}
