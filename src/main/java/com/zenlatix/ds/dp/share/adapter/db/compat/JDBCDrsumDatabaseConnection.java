/*
 * Wraps an already-open JDBC Connection as a database resource that does not use XA: XA and
 * local-transaction lookups return null and isXAConnection is false. The configuration is kept for
 * getResourceConfiguration. Unlike JDBCDatabaseConnection, it does not implement Transactional.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.SQLException;

import javax.resource.spi.LocalTransaction;
import javax.transaction.xa.XAResource;

public class JDBCDrsumDatabaseConnection extends BaseDatabaseConnection {

	private final Connection con;
	private final ResourceConfiguration conf;

	public JDBCDrsumDatabaseConnection(ActionHolder action, Connection con,
			ResourceConfiguration conf, DataProcessingModuleContext context) throws Exception {

		super(action, con, context);
		this.con = con;
		this.conf = conf;

	}

	@Override
	public ResourceConfiguration getResourceConfiguration() {
		return conf;
	}

	@Override
	protected void closeRawConnection() throws SQLException {
		

	}

	@Override
	public XAResource getXAResource() {
		return null;
	}

	@Override
	public LocalTransaction getLocalTransaction() {
		return null;
	}

	@Override
	public boolean isXAConnection() throws Exception {
		return false;
	}

	/**
	 * The empty override replaces the base setup, so none of its work runs for this connection
	 * type.
	 */
	@Override
	public void setup() throws Exception {
	}

	
}
