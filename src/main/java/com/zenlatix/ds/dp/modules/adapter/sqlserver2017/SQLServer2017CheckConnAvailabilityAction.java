/*
 * Tests a connection by running the resource's check query and discarding its result.
 */
package com.zenlatix.ds.dp.modules.adapter.sqlserver2017;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.resource.SQLServerCheckConnAvailabilityAction;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class SQLServer2017CheckConnAvailabilityAction extends SQLServerCheckConnAvailabilityAction {

	@Override
	public void run(Connection con, DBResourceImpl res) throws Exception {
		String query = getCheckQuery(res);
		// When no query is configured, the connection counts as usable and no statement is sent.
		if (query == null || query.isEmpty()) {
			return;
		}
		try {
			Statement stmt = con.createStatement();
			try {
				ResultSet rs = stmt.executeQuery(query);
				try {
					// executing the query is the check; the result is not read
				} finally {
					if (rs != null) {
						rs.close();
					}
				}
			}  finally {
				if (stmt != null) {
					stmt.close();
				}
			}
			
		} finally {
			// In manual-commit mode, the rollback ends the transaction the check query opened. The
			// connection itself is left open.
			if (con != null) {
				if (!con.getAutoCommit()) {
					con.rollback();
				}
			}
		}
	}
}
