/*
 * Validates a connection by running the default availability check, then an optional query
 * supplied by the subclass, and closes the result set and statement it opens. Exceptions from
 * either check reach the caller.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * execute statement on connection for connection validation.
 *
 * @assocationType <annotation/>
 */
public abstract class CheckConnectionAvailabilityByExecutingStatement
		implements Actions.CheckConnAvailability {

	private final Actions.CheckConnAvailability defaultAction;

	public CheckConnectionAvailabilityByExecutingStatement() {
		defaultAction = new DefaultCheckConnAvailability();
	}

	@Override
	public void run(ActionHolder holder, ResourceConfiguration conf,
			Connection con) throws Exception {

		// The default check runs first, even when no query is configured.
		defaultAction.run(holder, conf, con);
		String query = getCheckQuery(conf);
		// A null or empty query means only the default check applies.
		if (query == null || query.equals("")) { //$NON-NLS-1$
			return;
		}

		Statement statement = null;
		try {
			statement = con.createStatement();
			ResultSet result = null;
			try {
				// Only successful execution matters; the rows are never read.
				result = statement.executeQuery(query);
			} finally {
				if (result != null) {
					result.close();
				}
			}
		} finally {
			if (statement != null) {
				statement.close();
			}
		}
	}

	protected abstract String getCheckQuery(ResourceConfiguration conf);
}
