/*
 * Probes a connection by running the inherited check query and closing its result at once, without
 * reading any rows. Any exception from the driver propagates out of run.
 */
package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class SQLServer2005CheckConnAvailabilityAction extends SQLServerCheckConnAvailabilityAction {
	public SQLServer2005CheckConnAvailabilityAction() {
	}

    public void run(Connection con, DBResourceImpl resource) throws Exception {
		String query = getCheckQuery(resource);

		// A null or empty query skips the probe, so run returns without touching the connection.
		if (query == null || query.equals("")) return;

		Statement st = null;
		ResultSet rs = null;

		try {
			st = con.createStatement();

			try {
				rs = st.executeQuery(query);
			} finally {
				if (rs != null) rs.close();
			}
		} finally {
			try {
				if (st != null) st.close();
			} finally {
				// Runs after the statement close, even if that close threw. When auto-commit is
				// off it rolls back, so the probe leaves no open transaction on the connection.
				if (con != null && !con.getAutoCommit()) con.rollback();
			}
		}
	}
}
