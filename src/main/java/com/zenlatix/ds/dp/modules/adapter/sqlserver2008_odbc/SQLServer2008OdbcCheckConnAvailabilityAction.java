/*
 * Tests whether a connection is usable by running the resource's check query and discarding its
 * result. A null or empty query skips the test entirely.
 */
package com.zenlatix.ds.dp.modules.adapter.sqlserver2008_odbc;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.resource.SQLServerCheckConnAvailabilityAction;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class SQLServer2008OdbcCheckConnAvailabilityAction extends
		SQLServerCheckConnAvailabilityAction {
	public void run (Connection con, DBResourceImpl resource) throws Exception {
		String query = getCheckQuery(resource);
		if (query == null || query.equals("")) return;
		Statement stmt = null;
		try {
			stmt = con.createStatement();
			ResultSet rs = null;
			try {
				rs = stmt.executeQuery(query); // checkQuery 실행.
			} finally {
				if (rs != null) rs.close();
			}
		} finally {
			try {
				if (stmt != null) stmt.close();
			} finally {
				// Runs even if closing the statement throws, so a connection without autocommit
				// ends with nothing pending from the check query.
				if (con != null && !con.getAutoCommit()) {
					con.rollback();
				}
			}
		}
	}
}
