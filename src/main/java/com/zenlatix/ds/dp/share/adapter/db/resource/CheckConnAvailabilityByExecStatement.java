/*
 * Checks a connection by running a query chosen by the subclass; a null or empty query skips the
 * check. The result set and statement are closed in reverse order of opening, and the connection
 * is then rolled back whether or not the query succeeded.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public abstract class CheckConnAvailabilityByExecStatement extends DefaultCheckConnAvailabilityAction {

	@Override
	public void run(Connection con, DBResourceImpl resource) throws Exception {
		String checkQuery = getCheckQuery(resource);
		if(checkQuery == null || checkQuery.equals("")){
			return;
		}

		try {
			Statement stmt = null;
			try {
				stmt = con.createStatement();
				ResultSet rs = null;
				try {
					rs = stmt.executeQuery(checkQuery);
				} finally {
					if(rs != null) {
                        rs.close();
                    }

				}
			} finally {
				if (stmt != null) {
					stmt.close();
				}
			}

		} finally {
			    if(con != null) {
			    	con.rollback();
			    }
		}

	}

	protected abstract String getCheckQuery(DBResourceImpl resource);

}
