/*
 * Extends Actions with a callback that produces a JDBC Connection from a holder, resource
 * configuration and resource context; JDBCActionHolder stores one and the factories call it.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.sql.Connection;

public interface JDBCActions extends Actions {

	public interface GetJDBCConnection {
		public Connection run(ActionHolder holder, ResourceConfiguration conf,
				ResourceContext context) throws Exception;
	}

}
